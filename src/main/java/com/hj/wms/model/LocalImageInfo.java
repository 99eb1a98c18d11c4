/*
 * Banner entry backed by a local resource id. getXBannerUrl returns that int boxed as an Integer,
 * not a URL string.
 */
package com.hj.wms.model;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class LocalImageInfo extends SimpleBannerInfo {
    public int bannerRes;

    public LocalImageInfo(int bannerRes) {
        this.bannerRes = bannerRes;
    }

    @Override
    public Integer getXBannerUrl() {
        return bannerRes;
    }
}
