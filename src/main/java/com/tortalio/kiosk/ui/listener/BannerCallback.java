/*
 * Declares a single callback that reports a banner click by its integer position.
 */
package com.tortalio.kiosk.ui.listener;

public interface BannerCallback {

    void onBannerClick(int position);
}
