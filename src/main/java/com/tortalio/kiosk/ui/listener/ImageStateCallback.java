/*
 * Declares a callback reporting total, loaded and failed image counts with an elapsed time.
 */
package com.tortalio.kiosk.ui.listener;

public interface ImageStateCallback {

    void refreshCount(int totalImages, int loadedImages, int errorImages, long timeMillis);
}
