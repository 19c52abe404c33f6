// Stand-in for XHttp2 (com.xuexiang.xhttp2): request callback; its type argument picks how the answer is parsed.
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

public abstract class CallBack<T> {
    public abstract void onStart();

    public abstract void onSuccess(T response) throws Throwable;

    public abstract void onError(ApiException e);

    /** Runs after onSuccess (not after onError). */
    public abstract void onCompleted();
}
