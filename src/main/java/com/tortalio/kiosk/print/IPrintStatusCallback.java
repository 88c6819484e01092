/*
 * Adds textual status updates to the download-and-print callback.
 */
package com.tortalio.kiosk.print;

public interface IPrintStatusCallback extends IDownloadAndPrintCallback {
    void updateStatus(String status);
}
