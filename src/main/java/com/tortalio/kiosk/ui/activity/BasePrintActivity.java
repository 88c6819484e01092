/*
 * Exposes the printer operations of IPrinterCallback to screens by forwarding each one to the
 * shared PrintController. A theme gate turns every operation into a no-op or a false or null
 * answer when isKioskThemeNotSupportPrintFeature returns true. The activity registers itself for
 * controller callbacks in onCreate and unregisters in onDestroy. The controller instance is
 * fetched in loadFromStorage, so forwarding calls rely on that step having run. The printer-ready
 * check can wrap the caller's callback to show a themed alert when the printer is skipped, while
 * add, remove, start and end events are only logged.
 */
package com.tortalio.kiosk.ui.activity;

import android.os.Bundle;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.print.IDownloadAndPrintCallback;
import com.tortalio.kiosk.print.IPrinter;
import com.tortalio.kiosk.print.IPrinterCallback;
import com.tortalio.kiosk.print.IPrinterResultCallback;
import com.tortalio.kiosk.print.OnPrinterReadyCallback;
import com.tortalio.kiosk.print.OnPrinterReadyCallbackWithAlertDialog;
import com.tortalio.kiosk.print.PrintController;
import com.tortalio.kiosk.print.PrintData;
import com.tortalio.kiosk.print.PrintData.PrinterMode;
import com.tortalio.kiosk.ui.dialog.ThemeDialog;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.LogUtils;

public abstract class BasePrintActivity extends BaseAutoSyncAccountActivity implements IPrinterCallback,
        PrintController.Callback {

    private static final String TAG = "BasePrintActivity";

    /**
     * Null until loadFromStorage assigns it; the forwarding methods past their theme gate, and
     * checkUsbDevices, dereference it.
     */
    private PrintController printController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrintController.registerPrintControllerCallback(this);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        printController = PrintController.getInstance(mContext);
    }

    protected void checkUsbDevices() {
        // The cancel count is reset before the scan, so each call to this method begins from a
        // cleared count.
        printController.resetCountPermissionCancelCheck();
        printController.checkUsbDevices();
    }

    @Override
    public void onPrinterAdd(IPrinter printer) {
        // printer must be non-null here, since its service type name is read for the log line.
        LogUtils.sysLog(false,
                TAG, "onPrinterAdd(" + printer.getPrinterServiceType().name + ")");
    }

    @Override
    public void onPrinterRemove() {
        LogUtils.sysLog(false, TAG, "onPrinterRemove");
    }

    @Override
    public void onPrintStart(String error, String printId) {
        LogUtils.sysLog(false, TAG, "onPrintStart(" + error + ")");
    }

    @Override
    public void onPrintEnd() {
        LogUtils.sysLog(false, TAG, "onPrintEnd");
    }

    @Override
    public boolean isPrintable(PrinterMode printerMode) {
        // Same gate as the other printer methods: with the theme flag set, printing is reported as
        // unavailable without asking the controller.
        if(isKioskThemeNotSupportPrintFeature()){
            return false;
        }
        return printController.isPrintable(printerMode);
    }

    @Override
    public boolean isPrintable(IPrinter printer) {
        if(isKioskThemeNotSupportPrintFeature()){
            return false;
        }
        return printController.isPrintable(printer);
    }

    @Override
    public IPrinter getPrinter(PrinterMode printerMode) {
        if(isKioskThemeNotSupportPrintFeature()){
            return null;
        }
        // The controller returns its current printer; printerMode is not passed on.
        return printController.getPrinter();
    }

    @Override
    public void checkPrinterStatusReady(PrinterMode printerMode, OnPrinterReadyCallback printerReadyCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        // A null callback returns before the controller is asked, so no status check runs at all.
        if(printerReadyCallback == null){
            return;
        }
        // Only the alert-capable callback type is wrapped; any other callback goes to the
        // controller unchanged.
        if (printerReadyCallback instanceof OnPrinterReadyCallbackWithAlertDialog) {
            final OnPrinterReadyCallbackWithAlertDialog callback = (OnPrinterReadyCallbackWithAlertDialog) printerReadyCallback;
            printController.checkPrinterStatusReady(printerMode, new OnPrinterReadyCallback() {
                @Override
                public void onContinue() {
                    callback.onContinue();
                }

                @Override
                public void onSkip(String msg) {
                    // When an alert is wanted, the skip message is shown in a dialog instead of
                    // reaching callback.onSkip. The user's button choice is then passed to
                    // onPositiveBtnClick or onNegativeBtnClick.
                    if (callback.showAlert()) {
                        // UI
                        int theme_bg = getThemeBGColor();
                        int theme_txt = getThemeTextColor();

                        // data
                        LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
                        data.add(LocalizeStringUtils.StringParam.PRINTER_STATUS, msg);
                        // The controller's message is inserted into the localized status text
                        // under the PRINTER_STATUS parameter.
                        String msg_printer_status = LocalizeStringUtils.getString(mContext, R.string.msg_printer_status, data);

                        // Each button is shown only when its text is non-empty, and the negative
                        // button takes the two theme colors in reverse order to the positive one.
                        ThemeDialog.show(dialogContextWrapper,
                                LocalizeStringUtils.getString(mContext, R.string.txt_printer_status),
                                true,
                                msg_printer_status, true,
                                callback.getPositiveBtnText(), theme_bg, theme_txt,
                                !TextUtils.isEmpty(callback.getPositiveBtnText()),
                                callback.getNegativeBtnText(), theme_txt, theme_bg,
                                !TextUtils.isEmpty(callback.getNegativeBtnText()),
                                v -> callback.onPositiveBtnClick(),
                                v -> callback.onNegativeBtnClick(),
                                null,
                                null,
                                true);
                    } else {
                        callback.onSkip(msg);
                    }
                }
            });
        } else {
            printController.checkPrinterStatusReady(printerMode, printerReadyCallback);
        }
    }


    @Override
    public boolean isPrinterConnected(PrinterMode printerMode) {
        if(isKioskThemeNotSupportPrintFeature()){
            return false;
        }
        return printController.isPrinterConnected(printerMode);
    }

    @Override
    public boolean isPrinterConnected(IPrinter printer) {
        if(isKioskThemeNotSupportPrintFeature()){
            return false;
        }
        return printController.isPrinterConnected(printer);
    }

    @Override
    public boolean isPrinterReadyToPrint(PrinterMode printerMode, IDownloadAndPrintCallback printCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return false;
        }
        // The controller answers the negative question, so the result is inverted; with the theme
        // flag set the answer is false and the controller is not called.
        return !printController.isPrinterNotReadyToPrint(printerMode, printCallback);
    }

    @Override
    public void printFile(String filePath, String fileNameText, PrinterMode printerMode, IDownloadAndPrintCallback printCallback) {
        // File, URL, base64, HTML, WebView and PrintData jobs all go straight to the controller
        // with their callbacks. When the theme gate stops a job, the callback is never invoked.
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        printController.printFile(filePath, fileNameText, printerMode, printCallback);
    }

    @Override
    public void downloadUrlAndPrint(String url, String fileNameText, boolean showProgress, PrinterMode printerMode, IDownloadAndPrintCallback printCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        printController.downloadUrlAndPrint(url, fileNameText, showProgress, printerMode, printCallback);
    }

    @Override
    public void saveBase64AndPrint(String content, String fileNameText, boolean showProgress, PrinterMode printerMode, IDownloadAndPrintCallback printCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        printController.saveBase64AndPrint(content, fileNameText, showProgress, printerMode, printCallback);
    }

    @Override
    public void convertHtmlToPDFAndPrint(PrintAttributes attributes, String htmlContent, String fileNameText, PrinterMode printerMode, IPrinterResultCallback printerResultCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        printController.convertHtmlToPDFAndPrint(attributes, htmlContent, fileNameText, printerMode, printerResultCallback);
    }

    @Override
    public void convertWebViewToPDFAndPrint(PrintAttributes attributes, WebView webView, String fileNameText, PrinterMode printerMode, IPrinterResultCallback printerResultCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        printController.convertWebViewToPDFAndPrint(attributes,webView,fileNameText,printerMode,printerResultCallback);
    }

    @Override
    public void printData(PrintData printData, IPrinterResultCallback printerResultCallback) {
        if(isKioskThemeNotSupportPrintFeature()){
            return;
        }
        printController.printData(printData, printerResultCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the static registration made in onCreate.
        PrintController.unRegisterPrintControllerCallback(this);
    }

    /**
     * When true, all print operations are skipped
     * @return boolean
     */
    public boolean isKioskThemeNotSupportPrintFeature() {
        // Subclasses return true to switch off every print method in this class; the default keeps
        // printing enabled.
        return false;
    }

    protected boolean printEnableInKioskConfig() {
        return true;
    }
}
