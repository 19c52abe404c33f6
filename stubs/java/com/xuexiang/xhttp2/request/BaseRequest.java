// Stand-in for XHttp2 (com.xuexiang.xhttp2): a request run with HttpURLConnection; answers parsed with Gson.
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The server answers with the envelope {"Code":0,"Msg":"...","Data":...}: Code 0 hands Data to
 * onSuccess, any other Code reaches onError with Msg as the display message.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    private final String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private boolean mKeepJson;
    private boolean mSync;
    private boolean mOnMainThread = true;

    BaseRequest(String url) {
        mUrl = url;
    }

    /** A form field (POST) or query parameter (GET). */
    public R params(String key, String value) {
        mParams.put(key, value);
        return (R) this;
    }

    public R headers(String key, String value) {
        mHeaders.put(key, value);
        return (R) this;
    }

    /** true: onSuccess gets the whole response body as a String. */
    public R keepJson(boolean keepJson) {
        mKeepJson = keepJson;
        return (R) this;
    }

    /** true: execute runs the request on the calling thread and returns after the callback. */
    public R syncRequest(boolean sync) {
        mSync = sync;
        return (R) this;
    }

    /** false: callbacks run on the request's thread instead of the main thread. */
    public R onMainThread(boolean onMainThread) {
        mOnMainThread = onMainThread;
        return (R) this;
    }

    public <T> void execute(CallBack<T> callBack) {
        callBack.onStart();
        if (mSync) {
            run(callBack);
        } else {
            // In this stub each asynchronous request runs on its own new plain thread; XHttp2 runs
            // its requests through RxJava.
            new Thread(() -> run(callBack), "XHttp").start();
        }
    }

    /** Opens the connection and sends the request. */
    abstract HttpURLConnection connect(String url) throws IOException;

    HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    /** The parameters URL-encoded as UTF-8 (key=value&...). */
    String encodedParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = param.getValue() == null ? "" : param.getValue();
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private <T> void run(CallBack<T> callBack) {
        T result;
        try {
            result = (T) parse(fetch(), responseType(callBack));
        } catch (ApiException e) {
            deliver(() -> callBack.onError(e));
            return;
        }
        deliver(() -> {
            try {
                callBack.onSuccess(result);
            } catch (Throwable t) {
                Log.e("XHttp", "onSuccess failed", t);
                callBack.onError(new ApiException(String.valueOf(t.getMessage())));
                return;
            }
            callBack.onCompleted();
        });
    }

    /** Status code and body of an answer. */
    private static class Response {
        final int status;
        final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private Response fetch() throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = connect(fullUrl());
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(status, in == null ? "" : read(in));
        } catch (SocketTimeoutException e) {
            throw new ApiException("网络连接超时");
        } catch (IOException e) {
            throw new ApiException("网络连接异常");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Object parse(Response response, Type type) throws ApiException {
        int status = response.status;
        String body = response.body;
        if (mKeepJson && status < 400) {
            return body;
        }
        JsonObject envelope = envelope(body);
        try {
            if (envelope == null) {
                if (status >= 400) {
                    throw new ApiException("HTTP " + status);
                }
                // Not an envelope (a plain file): the raw body.
                return type == String.class ? body : GSON.fromJson(body, type);
            }
            int code = envelope.get("Code").getAsInt();
            if (code != 0) {
                JsonElement msg = envelope.get("Msg");
                throw new ApiException(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            }
            JsonElement data = envelope.get("Data");
            if (data == null || data.isJsonNull()) {
                return null;
            }
            if (type == String.class) {
                return data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            return GSON.fromJson(data, type);
        } catch (JsonParseException e) {
            throw new ApiException("数据解析错误: " + e.getMessage());
        }
    }

    private static JsonObject envelope(String body) {
        try {
            JsonElement root = JsonParser.parseString(body);
            return root.isJsonObject() && root.getAsJsonObject().has("Code") ? root.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The callback's type argument, from its anonymous subclass's generic superclass. */
    private static Type responseType(CallBack<?> callBack) {
        for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
            }
        }
        return Object.class;
    }

    private String fullUrl() {
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            return mUrl;
        }
        String base = XHttpSDK.getBaseUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (mUrl.startsWith("/") ? mUrl : "/" + mUrl);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs a callback on the main thread unless onMainThread(false); a sync request waits for it. */
    private void deliver(Runnable callback) {
        if (!mOnMainThread || Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (!mSync) {
            main.post(callback);
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        main.post(() -> {
            try {
                callback.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
