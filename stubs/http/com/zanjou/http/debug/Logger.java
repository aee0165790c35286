// Small working replacement for the com.zanjou.http client: logs requests and responses with
// android.util.Log at the given level under the tag "Request".
package com.zanjou.http.debug;

import android.util.Log;

public class Logger {
    private static final String TAG = "Request";

    private final int level;

    public Logger(int level) {
        this.level = level;
    }

    public void log(String message) {
        Log.println(level, TAG, message);
    }
}
