// Small working replacement for the com.zanjou.http client: receives a request's JSON result on
// the main thread.
package com.zanjou.http.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseListener {

    // A 2xx response whose body is a JSON object.
    public abstract void onOkResponse(JSONObject response) throws JSONException;

    // Any other status whose body is a JSON object.
    public abstract void onErrorResponse(JSONObject response) throws JSONException;

    // The body was not a JSON object, or one of the two methods above threw.
    public abstract void onParseError(JSONException e);
}
