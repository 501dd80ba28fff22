/*
 * Holds one advertisement slot, an image path and a link, and converts the link into a menu entry.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 发现页广告位
 */
public class DiscoverADBean {
    @Expose
    private String imgPath;
    @Expose
    private String linkUrl;

    public String getImgPath() {
        return imgPath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * 广告链接转为菜单:"SMP://" 开头的为本地模块,其余为网页
     */
    public DiscoverMenuNameBean convertMenu() {
        DiscoverMenuNameBean menu = new DiscoverMenuNameBean();
        menu.setMenuId(linkUrl);
        menu.setUrl(linkUrl);
        menu.setMenuType(linkUrl != null && linkUrl.startsWith("SMP://") ? "1" : "0");
        return menu;
    }
}
