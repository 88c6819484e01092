/*
 * Entry points for printing by printer mode: downloading a URL, saving base64 content, printing a
 * file or PrintData, and converting HTML or a WebView to PDF. It also checks whether a printer is
 * printable, connected and ready.
 */
package com.tortalio.kiosk.print;

import android.print.PrintAttributes;
import android.webkit.WebView;

public interface IPrinterCallback {
    void downloadUrlAndPrint(String url, String mimeType, boolean showDialog, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback downloadListener);

    void printData(PrintData printData, IPrinterResultCallback iPrinterResultCallback);

    void saveBase64AndPrint(String base64, String mimeType, boolean isHtml, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback downloadListener);

    void printFile(String filename, String mimeType, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback iPrinterResultCallback);

    /**
     * Answers through the OnPrinterReadyCallback passed in rather than a return value.
     */
    void checkPrinterStatusReady(PrintData.PrinterMode printerMode, OnPrinterReadyCallback onPrinterReadyCallback);

    void convertHtmlToPDFAndPrint(PrintAttributes attributes, String s, String unique, PrintData.PrinterMode printerMode, IPrinterResultCallback listener);

    void convertWebViewToPDFAndPrint(PrintAttributes attributes, WebView webView, String unique, PrintData.PrinterMode printerMode, IPrinterResultCallback listener);

    boolean isPrintable(PrintData.PrinterMode printerMode);

    boolean isPrinterReadyToPrint(PrintData.PrinterMode printerMode, IDownloadAndPrintCallback downloadListener);

    boolean isPrintable(IPrinter iPrinter);

    boolean isPrinterConnected(IPrinter iPrinter);

    boolean isPrinterConnected(PrintData.PrinterMode printerMode);

    /**
     * Looks up the IPrinter that serves the given mode.
     */
    IPrinter getPrinter(PrintData.PrinterMode printerMode);
}
