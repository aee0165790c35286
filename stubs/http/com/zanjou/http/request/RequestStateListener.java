// Small working replacement for the com.zanjou.http client: request life-cycle callbacks, all
// delivered on the main thread.
package com.zanjou.http.request;

public interface RequestStateListener {

    void onStart();

    void onFinish();

    void onConnectionError(Exception e);
}
