/*
 * Receives the outcome of one OkHttp request: the Response, or the failure.
 */
package com.mt.appframework.http.core;

import okhttp3.Response;

public interface IRequestCallback {

    void onNext(Response response);

    void onError(Throwable e);
}
