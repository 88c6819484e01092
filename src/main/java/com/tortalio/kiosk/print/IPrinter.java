/*
 * Common contract for a printer: capability and connection checks, printing structured data or a
 * file, cancelling, removing a job, and releasing resources.
 */
package com.tortalio.kiosk.print;

import android.content.Context;

public interface IPrinter {
    boolean isPrintable();
    void print(Context context, PrintData printData, IPrinterResultCallback iPrinterResultCallback);
    void setCancelPrint(boolean cancelPrint);
    void printFile(Context context, String filename, String mimeType, IPrinterResultCallback iPrinterResultCallback);
    boolean isPrinterConnected();
    void onDestroy();
    PrinterServiceType getPrinterServiceType();
    boolean removePrintJob(String printJobData);
}
