// Small working replacement for the com.zanjou.http client: runs one HTTP request with
// HttpURLConnection on a background thread and delivers its JSON result on the main thread.
package com.zanjou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zanjou.http.debug.Logger;
import com.zanjou.http.response.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds one HTTP request through chained setters. execute() posts onStart to the main looper and
 * runs send() on a shared pool of daemon threads. It then posts one main-thread task that delivers
 * either the JSON result or the connection error, and always calls onFinish afterwards. send()
 * form-encodes the parameters in UTF-8, appending them to the URL for GET and writing them as a
 * fixed-length urlencoded body otherwise, and reads the error stream for status 400 and above.
 * deliver() passes a JSON object body to onOkResponse for 2xx and to onErrorResponse otherwise,
 * and a body that is not a JSON object to onParseError.
 */
public class Request {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "zanjou-http");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final List<String[]> parameters = new ArrayList<>();
    private String method = "GET";
    private int timeoutSeconds = 30;
    private Logger logger;
    private RequestStateListener stateListener;
    private JsonResponseListener responseListener;

    private Request(String url) {
        this.url = url;
    }

    public static Request create(String url) {
        return new Request(url);
    }

    public Request setMethod(String method) {
        this.method = method.toUpperCase();
        return this;
    }

    public Request setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    public Request setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public Request addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public Request addParameter(String name, int value) {
        return addParameter(name, String.valueOf(value));
    }

    public Request addParameter(String name, Float value) {
        return addParameter(name, value == null ? null : value.toString());
    }

    public Request setRequestStateListener(RequestStateListener listener) {
        this.stateListener = listener;
        return this;
    }

    public Request setResponseListener(JsonResponseListener listener) {
        this.responseListener = listener;
        return this;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final RequestStateListener state = stateListener;
        final JsonResponseListener response = responseListener;
        if (state != null) {
            handler.post(state::onStart);
        }
        EXECUTOR.execute(() -> {
            Runnable result;
            try {
                final int[] status = new int[1];
                final String body = send(status);
                result = () -> deliver(response, status[0], body);
            } catch (Exception e) {
                // IOException mostly; anything else thrown while connecting is reported the same way.
                log("Connection error: " + e);
                result = () -> {
                    if (state != null) {
                        state.onConnectionError(e);
                    }
                };
            }
            final Runnable delivery = result;
            handler.post(() -> {
                try {
                    delivery.run();
                } finally {
                    if (state != null) {
                        state.onFinish();
                    }
                }
            });
        });
    }

    private String send(int[] status) throws IOException {
        String query = encodeParameters();
        boolean isGet = "GET".equals(method);
        String target = url;
        if (isGet && !query.isEmpty()) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        log(method + " " + target + (isGet ? "" : " " + query));
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (!isGet) {
                byte[] data = query.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            status[0] = connection.getResponseCode();
            InputStream in = status[0] >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readAll(in);
            log("Response " + status[0] + ": " + body);
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(JsonResponseListener listener, int status, String body) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (status >= 200 && status < 300) {
                listener.onOkResponse(json);
            } else {
                listener.onErrorResponse(json);
            }
        } catch (JSONException e) {
            listener.onParseError(e);
        }
    }

    private String encodeParameters() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String[] parameter : parameters) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(parameter[0], "UTF-8"))
                    .append('=')
                    .append(parameter[1] == null ? "" : URLEncoder.encode(parameter[1], "UTF-8"));
        }
        return builder.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
