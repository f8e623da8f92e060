/*
 * build only wraps the gathered parts in a RequestCall. The OkHttp Request is made later, when
 * RequestCall.execute calls generateRequest, so a malformed URL or an invalid method and body pair
 * fails there and reaches the callback's onError.
 */
package com.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request of any method: params go into the query, the body is requestBody or else content
 * as plain text (none for GET and HEAD).
 */
public class OtherRequest {

    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers) {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    Request generateRequest() {
        // HttpUrl.get throws IllegalArgumentException for a URL OkHttp cannot parse.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value of the same name, so each header name ends up
                // with exactly one value.
                builder.header(header.getKey(), header.getValue());
            }
        }
        RequestBody body = requestBody;
        if (body == null && content != null) {
            body = RequestBody.create(content, MediaType.parse("text/plain;charset=utf-8"));
        }
        // OkHttp checks the body against the method: it throws IllegalArgumentException for a body
        // with GET or HEAD, and for a missing body with methods such as POST or PUT.
        return builder.method(method, body).build();
    }
}
