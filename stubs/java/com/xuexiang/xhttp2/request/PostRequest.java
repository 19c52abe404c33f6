// Stand-in for XHttp2 (com.xuexiang.xhttp2): POST with form fields (application/x-www-form-urlencoded, UTF-8).
package com.xuexiang.xhttp2.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    HttpURLConnection connect(String url) throws IOException {
        byte[] body = encodedParams().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        return conn;
    }
}
