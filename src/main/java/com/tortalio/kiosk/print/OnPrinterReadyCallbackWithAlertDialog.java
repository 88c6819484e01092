/*
 * Readiness callback that also supplies whether an alert is shown, its button labels and its click
 * handlers.
 */
package com.tortalio.kiosk.print;

public interface OnPrinterReadyCallbackWithAlertDialog extends OnPrinterReadyCallback{
    boolean showAlert();
    String getPositiveBtnText();
    String getNegativeBtnText();
    void onPositiveBtnClick();
    void onNegativeBtnClick();
}
