// Stand-in for XHttp2 (com.xuexiang.xhttp2): GET with the parameters in the query string.
package com.xuexiang.xhttp2.request;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    HttpURLConnection connect(String url) throws IOException {
        String query = encodedParams();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("GET");
        return conn;
    }
}
