package com.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What a request hands its result to, on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
