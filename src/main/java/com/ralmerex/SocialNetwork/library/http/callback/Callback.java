/*
 * Receives the three outcomes of a request: a parsed result, a failed response wrapper or a
 * network error.
 */
package com.ralmerex.SocialNetwork.library.http.callback;

import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;

public interface Callback<T> {
    void onSuccess(T t);

    void onFail(BaseResponseWrapper responseWrapper);

    void onNetworkError(Throwable throwable);
}
