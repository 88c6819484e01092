package com.tortalio.kiosk.print;

/**
 * A print job that first fetches or writes its file: download progress, then the print outcome.
 */
public interface IDownloadAndPrintCallback extends IPrinterResultCallback {
    void onDownloadStart();

    void onDownloadComplete();

    void onDownloadError(String error);
}
