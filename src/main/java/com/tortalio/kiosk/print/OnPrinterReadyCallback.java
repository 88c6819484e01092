/*
 * Lets a readiness check either go ahead or skip with a cause.
 */
package com.tortalio.kiosk.print;

public interface OnPrinterReadyCallback {
    void onContinue();

    void onSkip(String cause);
}
