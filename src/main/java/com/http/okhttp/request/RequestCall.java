/*
 * execute makes the OkHttp call on the shared client and enqueues it. It routes every outcome
 * through OkHttpUtils.deliver, so onError and onResponse always run on the main thread.
 */
package com.http.okhttp.request;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A built request, sent by execute; the callback hears on the main thread.
 */
public class RequestCall {

    private final OtherRequest request;

    RequestCall(OtherRequest request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call;
        try {
            // Failing to build the request, for example because of a bad URL, gives onError with a
            // null Call, since no call exists yet.
            call = utils.getOkHttpClient().newCall(request.generateRequest());
        } catch (final Exception e) {
            utils.deliver(() -> callback.onError(null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                utils.deliver(() -> callback.onError(c, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The response is closed on leaving this block, so parseNetworkResponse, which
                // runs here on OkHttp's thread, must read the body fully. A non-2xx code is turned
                // into an IOException and reaches onError.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("request failed, code " + r.code());
                    }
                    final T result = callback.parseNetworkResponse(r);
                    utils.deliver(() -> callback.onResponse(result));
                } catch (final Exception e) {
                    utils.deliver(() -> callback.onError(c, e));
                }
            }
        });
    }
}
