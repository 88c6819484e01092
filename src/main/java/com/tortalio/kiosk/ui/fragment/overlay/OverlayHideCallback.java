/*
 * Callback type with one no-argument void method, onOverlayHide, for implementers to handle.
 */
package com.tortalio.kiosk.ui.fragment.overlay;

public interface OverlayHideCallback {
    void onOverlayHide();
}
