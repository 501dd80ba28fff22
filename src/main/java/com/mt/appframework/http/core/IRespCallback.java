package com.mt.appframework.http.core;

/**
 *
 * <p>
 * 网络请求监听回调.
 * <p>
 * 可以继承这个接口，根据实际的业务进行定义对应的响应功能接口。<br/>
 * 通过执行方法进行监听回调。<br/>
 * 如定义 <code>public void result(BaseBean baseBean);</code>。
 */
public interface IRespCallback {

    /** 网络异常回调. */
    void onError(Throwable e);
}
