/*
 * Declares a single callback fired when the required number of taps is reached.
 */
package com.tortalio.kiosk.ui.listener;

public interface MultiTapListener {

    void onMultiTap();
}
