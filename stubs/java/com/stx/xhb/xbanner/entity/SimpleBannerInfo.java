/*
 * Stand-in for XBanner's SimpleBannerInfo (XBanner is not on Maven Central): a banner entry gives
 * the banner its image address and its title.
 */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();

    public String getXBannerTitle() {
        return null;
    }
}
