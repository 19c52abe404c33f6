// Stand-in for XHttp2 (com.xuexiang.xhttp2): callback needing only onSuccess and onError.
package com.xuexiang.xhttp2.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
