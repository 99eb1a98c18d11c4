/* Stand-in for XBanner's com.stx.xhb.xbanner.entity.SimpleBannerInfo: one banner item (the app's LocalImageInfo extends it). */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    /** The image of this item: a drawable id (Integer) for the app's local images. */
    public abstract Object getXBannerUrl();
}
