/*
 * Encodes the parameters as a form body and posts it with 10 s connect and read timeouts, then
 * reads the whole answer as UTF-8. Each outcome goes to the callback: requestSuccess for status
 * 200, requestError with the status for any other code, and requestError with 0 for any exception.
 * That includes an exception thrown by requestSuccess itself.
 */
package com.tendcloud.tenddata.game;

import com.gametalkingdata.push.service.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * A form POST whose answer goes to the callback before execute returns.
 */
final class HttpRequest {

    private final String url;
    private final List<RequestParam> params;
    private final HttpCallback callback;

    HttpRequest(String url, List<RequestParam> params, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    void execute() {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (RequestParam param : params) {
                // Names and values are URL-encoded and joined by &; for example, data={"a":1}
                // becomes data=%7B%22a%22%3A1%7D. A null value is sent as the text null.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.name, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.value), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Writing a body makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Asking for the code sends the request, so the body must be written first.
            int code = conn.getResponseCode();
            // Any other code, even another 2xx, counts as an error.
            if (code != 200) {
                callback.requestError(code, new Exception("HTTP " + code));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            callback.requestSuccess(new String(body.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            callback.requestError(0, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
