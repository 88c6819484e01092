/*
 * Reports the end of a print job, either success or an error cause.
 */
package com.tortalio.kiosk.print;

public interface IPrinterResultCallback {
    void onPrintComplete();

    void onPrintError(String cause);
}
