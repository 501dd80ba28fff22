package com.ch.smp.ui.utils;

/**
 * 与网络库共用同一个 OkHttpClient:create() 即 {@link com.ralmerex.SocialNetwork.library.http.OkhttpFactory#create()}
 */
public class OkhttpFactory extends com.ralmerex.SocialNetwork.library.http.OkhttpFactory {
}
