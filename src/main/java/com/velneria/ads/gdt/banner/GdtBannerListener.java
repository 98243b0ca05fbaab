/*
 * Receives a banner request's result: a BannerModel, or null when no ad arrived.
 */
package com.velneria.ads.gdt.banner;

public interface GdtBannerListener {
    void requestResult(BannerModel model);
}
