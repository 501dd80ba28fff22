package com.ch.smp.ui.view;

import com.uzmap.pkg.openapi.ExternalActivity;

/**
 * APICloud 微件页面的宿主：显示 extra "startUrl"（本地微件的 file:// 地址）指向的页面，
 * extra "appParam"（JSON 字符串，可为空）作为页面的 api.pageParam
 */
public class WebPageModule extends ExternalActivity {
}
