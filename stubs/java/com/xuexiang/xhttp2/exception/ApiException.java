// Stand-in for XHttp2 (com.xuexiang.xhttp2): a failed request or an error answer from the server.
package com.xuexiang.xhttp2.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }

    public String getDisplayMessage() {
        return getMessage();
    }
}
