/*
 * Keeps one shared registry of USB printers for the app and hands print work to them. A broadcast
 * receiver and an initial device scan feed USB attach, detach and permission events into
 * addPrinter and removePrinter. These keep mapPrinters and printers in step and tell registered
 * Callback listeners on the UI thread. Print requests resolve a printer by PrintData.PrinterMode,
 * check that it can print, then pass the work to IPrinter; they cover local files, downloaded
 * URLs, Base64 text, HTML rendered to PDF, PrintData pages and plain text or bitmaps. Results go
 * through onPrintComplete, onPrintError and the download variants, which call the caller's
 * callback first and then every registered IPrintStatusCallback. getInstance creates the instance,
 * and onDestroy destroys the printers and unregisters the receiver.
 */
package com.tortalio.kiosk.print;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PdfDocumentWriteCallback;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIBaseCallBack;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.config.ConfigAlignment;
import com.tortalio.kiosk.ui.helper.MimeTypeHelper;
import com.tortalio.kiosk.ui.helper.SimpleRegisterHelper;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.IOUtils;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintController implements IPrinterCallback {
    private static final String TAG = "PrintController";
    /**
     * Serves both as the action of the permission PendingIntent and as an action in the receiver's
     * filter, so the user's answer to a permission request comes back to usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.virtupaper.android.kiosk.USB_PERMISSION";
    /**
     * Cap on the rescans started by permission broadcasts that carry no device; see the permission
     * branch of usbReceiver.
     */
    private static final int MAX_COUNT_PERMISSION_CHECK = 5;

    /**
     * The one shared instance, created lazily by getInstance and cleared by onDestroy.
     */
    private static PrintController printController;
    /**
     * Listeners for printer add and remove events. The field is static and onDestroy does not
     * touch it, so registrations survive the instance being destroyed and rebuilt.
     */
    private static final SimpleRegisterHelper<Callback> printControllerCallback = new SimpleRegisterHelper<>();
    /**
     * Listeners for print and download results. They are notified after the caller's own callback,
     * and like the field above they outlive the instance.
     */
    private static final SimpleRegisterHelper<IPrintStatusCallback> registerPrintStatus = new SimpleRegisterHelper<>();

    private Context mContext;
    /**
     * Printers by BasePrinter key. addPrinter derives the key from the service type, so this map
     * holds at most one printer per key.
     */
    private Map<String, IPrinter> mapPrinters;
    /**
     * The same printers as mapPrinters, in the order they were added; the first entry is what
     * THERMAL mode and getPrinter() return.
     */
    private List<IPrinter> printers;
    private BroadcastReceiver usbReceiver;
    /**
     * Counts ACTION_USB_PERMISSION broadcasts since a device was last found with permission;
     * checkUsbDevicePermission resets it to 0.
     */
    private int countPermissionCancelCheck;

    /**
     * Runs once per instance, from getInstance. The receiver is registered before the first scan,
     * so it is already in place when the scan asks for permission and the answer arrives as an
     * ACTION_USB_PERMISSION broadcast.
     */
    private PrintController(Context context) {
        LogUtils.sysLog(false, TAG, "PrintController");
        mContext = context;
        mapPrinters = new HashMap<>();
        printers = new ArrayList<>();

        //listen for usb attach, detach and permission events
        usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    LogUtils.sysLog(false, "usbReceiver", "BasePrintActivity.usbReceiver.ACTION_USB_DEVICE_ATTACHED");
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogUtils.sysLog(false, "UsbManager.EXTRA_DEVICE", usbDevice == null ? "null" : usbDevice.toString());
                    // A newly attached device is added; if it is a thermal type without
                    // permission, a permission request is started instead.
                    addPrinter(usbDevice, true);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    LogUtils.sysLog(false, "usbReceiver", "BasePrintActivity.usbReceiver.ACTION_USB_DEVICE_DETACHED");
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogUtils.sysLog(false, "UsbManager.EXTRA_DEVICE", usbDevice == null ? "null" : usbDevice.toString());
                    // The device is dropped only if it has a printer-class interface and its key
                    // is registered.
                    removePrinter(usbDevice);
                } else if (ACTION_USB_PERMISSION.equals(action)) {
                    LogUtils.sysLog(false, "usbReceiver", "BasePrintActivity.usbReceiver.ACTION_USB_PERMISSION");
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogUtils.sysLog(false, "UsbManager.EXTRA_DEVICE", usbDevice == null ? "null" : usbDevice.toString());
                    // Every permission broadcast counts, with or without a device, so a run of
                    // device-less broadcasts stops once the cap is reached.
                    countPermissionCancelCheck++;
                    if (usbDevice == null) {
                        // Worked example: with the counter at 4, the fifth broadcast raises it to
                        // 5, 5 < 5 fails and no rescan runs. Rescans come back only after a device
                        // is found with permission and the counter is reset to 0.
                        if (countPermissionCancelCheck < MAX_COUNT_PERMISSION_CHECK) {
                            checkUsbDevices();
                        }
                    } else {
                        // false means no new request is made here. If the user denied access,
                        // checkUsbDevicePermission returns false and the device is not added, so a
                        // denial does not open another prompt.
                        addPrinter(usbDevice, false);
                    }
                }
            }
        };
        registerUsbReceiver();
        checkUsbDevices();
    }

    /**
     * Returns UsbManager's current device list, keyed by device name, as read at the time of the
     * call.
     */
    public static HashMap<String, UsbDevice> getUsbDevices(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.getDeviceList();
    }

    private void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // Registered on the application context, so it does not depend on whichever context
        // getInstance last stored; destroy unregisters it from the same context.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the system and from this app.
        ContextCompat.registerReceiver(
                mContext.getApplicationContext(),
                usbReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Passes each attached device with a printer-class interface to addPrinter, with permission
     * requests enabled. A device whose printer is already registered and connected is left as it
     * is.
     */
    public void checkUsbDevices() {
        LogUtils.sysLog(false, TAG, "checkUsbDevices");
        HashMap<String, UsbDevice> deviceList = getUsbDevices(mContext);
        for (String key : deviceList.keySet()) {
            UsbDevice usbDevice = deviceList.get(key);
            if (isPrinterUsbDevice(usbDevice)) {
                addPrinter(usbDevice, true);
            }
        }
    }

    /**
     * Registers the printer for a USB device; a null or non-printer device is ignored. The type
     * comes from the vendor and product ids, with CSN_THERMAL_PRINTER as the fallback for unknown
     * ids. A thermal type needs USB permission first; without it the method returns without adding
     * and, when checkPermission is true, asks for it, so the device returns through the receiver
     * once the user answers.
     */
    private void addPrinter(UsbDevice usbDevice, boolean checkPermission) {
        LogUtils.sysLog(false, TAG, "addPrinter askPermission = " + checkPermission);
        LogUtils.sysLog(false, TAG, "addPrinter usbDevice "
                + (usbDevice == null ? "null" : usbDevice.toString()));
        if (usbDevice != null && isPrinterUsbDevice(usbDevice) && printEnable()) {
            //get printer type
            PrinterServiceType type = PrinterServiceType.getByVendorIdAndProductId(
                    usbDevice.getVendorId(),
                    usbDevice.getProductId(),
                    PrinterServiceType.CSN_THERMAL_PRINTER);

            // Because of short-circuit evaluation, non-thermal types skip the permission check
            // entirely.
            if (!type.isThermal() || checkUsbDevicePermission(usbDevice, checkPermission)) {
                // The key depends only on the type, so two attached devices of the same type map
                // to one entry.
                String key = BasePrinter.getKey(type);
                List<IPrinter> printerList = getPrinters();
                Map<String, IPrinter> printerMap = getMapPrinters();

                //if printer was added
                IPrinter printer = printerMap.get(key);
                // An existing printer that is connected is kept and this device is ignored. A
                // disconnected one is destroyed and removed, so a new instance can take its place.
                if (printer != null) {
                    //if printer already connected.
                    if (isPrinterConnected(printer)) {
                        LogUtils.sysLog(false, TAG, "already connected.");
                        return;
                    } else {
                        LogUtils.sysLog(false, TAG, "printer exist but not connected.");
                        removePrinter(usbDevice);
                    }
                }

                //create new printer
                switch (type) {
                    case CSN_THERMAL_PRINTER:
                        printer = CSNPrinter.get(mContext, usbDevice, type);
                        break;
                    case IMIN_THERMAL_PRINTER:
                        printer = IMinPrinter.get(mContext, usbDevice, type);
                        break;
                    default:
                        // No printer class serves this type.
                        return;
                }

                //add printer into printer list
                if (!printerMap.containsKey(key)) {
                    printerList.add(printer);
                    printerMap.put(key, printer);
                    onPrinterAdd(printer);
                }
            }
        }
    }

    /**
     * Handles a detach. It looks up the key that BasePrinter.getKey(UsbDevice) gives for the
     * device and removes that entry if it is present; unknown devices and devices that are not
     * printers are ignored.
     */
    private void removePrinter(UsbDevice usbDevice) {
        LogUtils.sysLog(false, "removePrinter", usbDevice == null ? "null" : usbDevice.toString());

        if (usbDevice != null && isPrinterUsbDevice(usbDevice)) {
            //get printer key
            String key = BasePrinter.getKey(usbDevice);
            List<IPrinter> printerList = getPrinters();
            Map<String, IPrinter> printerMap = getMapPrinters();

            //if printer exist
            if (printerMap.containsKey(key)) {
                removePrinter(printerMap, printerList, key);
            }
        }
    }

    /**
     * Destroys the printer stored under key, drops it from both collections and notifies
     * listeners. A missing key does nothing, so calling this twice for one key has no further
     * effect.
     */
    private void removePrinter(Map<String, IPrinter> printerMap, List<IPrinter> printerList, String key) {
        //if printer was not added
        IPrinter printer = printerMap.get(key);
        if (printer == null) {
            return;
        }

        //destroy printer
        printer.onDestroy();

        //remove printer from printer list
        printerMap.remove(key);
        printerList.remove(printer);

        //callback to all callback when printer is removed from printer list
        onPrinterRemove();
    }

    /**
     * Returns true only when permission is already held, and in that case resets the
     * permission-broadcast counter. Otherwise it returns false at once. When checkPermission is
     * true it also asks the user; the answer arrives later as an ACTION_USB_PERMISSION broadcast
     * to usbReceiver, not as this method's result.
     */
    private boolean checkUsbDevicePermission(UsbDevice usbDevice, boolean checkPermission) {
        LogUtils.sysLog(false, TAG, "checkUsbDevicePermission");
        if (usbDevice == null) {
            return false;
        }

        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbManager.hasPermission(usbDevice)) {
            resetCountPermissionCancelCheck();
            LogUtils.sysLog(false, TAG, "checkUsbDevicePermission hasPermission");
            return true;
        } else if (checkPermission) {
            LogUtils.sysLog(false, TAG, "checkUsbDevicePermission askPermission");
            // Android requires a mutability flag on PendingIntents, and FLAG_IMMUTABLE is used
            // here. With request code 0 and the same action, repeated requests match and reuse one
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(usbDevice, pendingIntent);
        }
        return false;
    }

    /**
     * A device counts as a printer when it exposes an interface of the USB printer class.
     */
    public static UsbInterface getPrinterInterface(UsbDevice usbDevice) {
        return getUsbInterface(usbDevice, UsbConstants.USB_CLASS_PRINTER);
    }

    /**
     * Scans the interfaces in index order and returns the first one whose class equals classType.
     * Returns null for a null device or when no interface matches.
     */
    public static UsbInterface getUsbInterface(UsbDevice usbDevice, int classType) {
        if (usbDevice == null) {
            return null;
        }
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface anInterface = usbDevice.getInterface(i);
            if (anInterface != null && anInterface.getInterfaceClass() == classType) {
                return anInterface;
            }
        }
        return null;
    }

    public static boolean isPrinterUsbDevice(UsbDevice usbDevice) {
        return getPrinterInterface(usbDevice) != null;
    }

    /**
     * This is a single shared instance. Each call replaces the stored context, but the USB
     * receiver is registered only once, on the application context, where destroy unregisters it.
     */
    public static PrintController getInstance(Context context) {
        if (printController == null) {
            printController = new PrintController(context);
        }
        printController.mContext = context;
        return printController;
    }

    public static void registerPrintControllerCallback(Callback callback) {
        printControllerCallback.register(callback);
    }

    public static void unRegisterPrintControllerCallback(Callback callback) {
        printControllerCallback.unRegister(callback);

    }

    public static void registerPrintStatusCallback(IPrintStatusCallback callback) {
        registerPrintStatus.register(callback);
    }

    public static void unRegisterPrintStatusCallback(IPrintStatusCallback callback) {
        registerPrintStatus.unRegister(callback);
    }

    @Override
    public boolean isPrintable(PrintData.PrinterMode printerMode) {
        IPrinter printer = getPrinter(printerMode);
        return isPrintable(printer);
    }

    @Override
    public boolean isPrintable(IPrinter printer) {
        return mContext != null && printer != null;
    }

    @Override
    public IPrinter getPrinter(PrintData.PrinterMode printerMode) {
        List<IPrinter> printerList = getPrinters();
        Map<String, IPrinter> printerMap = getMapPrinters();

        if (printerMode == PrintData.PrinterMode.THERMAL && printerList != null && !printerList.isEmpty()) {
            return printerList.get(0);
        }
        IPrinter printer = null;
        List<PrinterServiceType> typeList = PrinterServiceType.getByMode(printerMode);
        //look up a printer by the service types of this mode
        if (typeList != null && !typeList.isEmpty() && printerMap != null && !printerMap.isEmpty()) {
            for (PrinterServiceType type : typeList) {
                String key = BasePrinter.getKey(type);
                if (printerMap.containsKey(key)) {
                    return printerMap.get(key);
                }
            }
        }
        return printer;
    }

    @Override
    public void checkPrinterStatusReady(PrintData.PrinterMode printerMode, OnPrinterReadyCallback callback) {
        if (callback != null) {
            //if printer mode is not thermal printable will not check printer status
            if (printerMode != PrintData.PrinterMode.THERMAL) {
                callback.onContinue();
                return;
            }

            //get printer
            IPrinter printer = getPrinter(printerMode);
            //if there is no printer for this mode, skip this connection
            if (printer == null) {
                callback.onSkip(BaseThermalPrinter.PS_NOT_CONNECTED);
                return;
            }
            //check printer status
            if (printer instanceof BaseThermalPrinter) {
                BaseThermalPrinter baseThermalPrinter = (BaseThermalPrinter) printer;
                baseThermalPrinter.getPrinterStatus(new ThermalPrinterStatusCallback() {
                    @Override
                    public void onPrinterStatus(String status) {
                        //if printer is ready to print.
                        if (BaseThermalPrinter.PS_READY.equals(status)) {
                            callback.onContinue();
                        } else {
                            callback.onSkip(TextUtils.isEmpty(status) ? BaseThermalPrinter.PS_UNKNOWN : status);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isPrinterConnected(PrintData.PrinterMode printerMode) {
        IPrinter printer = getPrinter(printerMode);
        return isPrinterConnected(printer);
    }

    @Override
    public boolean isPrinterConnected(IPrinter printer) {
        return printer != null && printer.isPrinterConnected();
    }

    @Override
    public boolean isPrinterReadyToPrint(PrintData.PrinterMode printerMode, IDownloadAndPrintCallback callback) {
        boolean result = false;
        if (!isPrinterNotReadyToPrint(printerMode, callback)) {
            result = true;
        }
        return result;
    }

    @Override
    public void printFile(String fileName, String mimeType, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback callback) {
        printFile(fileName, mimeType, false, printerMode, callback);
    }

    private void printFile(String fileName, String mimeType, boolean checkIsPrinterReady, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback callback) {
        printFile(fileName, mimeType, printerMode, callback, true, checkIsPrinterReady, true);
    }

    /**
     * Main print path. checkFile gates the name and MIME checks, and checkIsPrinterReady is read
     * only inside that gate. The printer is resolved after validation and its cancel flag is
     * cleared. Its result then goes through onPrintComplete or onPrintError, which switch to the
     * UI thread and notify the status listeners.
     */
    private void printFile(
            String fileName, String mimeType,
            PrintData.PrinterMode printerMode,
            IPrinterResultCallback callback,
            boolean checkFile,
            boolean checkIsPrinterReady, boolean callPrintStart) {

        LogUtils.sysLog(false, TAG, "printFile fileName = " + fileName
                + ", mimeType = " + mimeType
                + ", printerMode = " + printerMode
                + ", callback = " + callback
                + ", validateSystem = " + checkFile
                + ", checkIsPrinterReadyToPrint = " + checkIsPrinterReady
                + ", callOnPrintStart = " + callPrintStart);

        //validate the file name, mime type and printer
        if (checkFile) {
            //if file name is empty
            if (TextUtils.isEmpty(fileName)) {
                onPrintError(callback, "Empty File Name.");
                return;
            }

            //if this url is not supported in the app
            if (TextUtils.isEmpty(mimeType)) {
                onPrintError(callback, "This Url is not supported MimeType:[" + mimeType + "]");
                return;
            }

            //if printer is not connected or not available.
            if (checkIsPrinterReady) {
                if (isPrinterNotReadyToPrint(printerMode, callback)) {
                    return;
                }
            }
        }

        //get printer
        IPrinter printer = getPrinter(printerMode);
        //check if the printer is supported or not.
        if (printer == null) {
            onPrintError(callback, "No Printer Found.");
            return;
        }

        //reset cancel printing
        setCancelPrint(printer, false);

        //start printing
        LogUtils.sysLog(false, TAG, "printFile.printer.printFile");
        // The wrapper routes the printer's result back through this controller, so the caller and
        // the status listeners hear it on the UI thread, whatever thread the printer reports on.
        printer.printFile(mContext, fileName, mimeType, new IPrinterResultCallback() {
            @Override
            public void onPrintComplete() {
                LogUtils.sysLog(false, TAG, "printFile.onPrintComplete");
                PrintController.this.onPrintComplete(callback);
            }

            @Override
            public void onPrintError(String errorMsg) {
                LogUtils.sysLog(false, TAG, "printFile.onPrintError");
                PrintController.this.onPrintError(callback, errorMsg);
            }
        });
    }

    @Override
    public void downloadUrlAndPrint(String fileName, String url, boolean checkIsPrinterReady, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback callback) {
        LogUtils.sysLog(false, TAG, "fileName = " + fileName
                + ", url = " + url
                + ", checkIsPrinterReadyToPrint = " + checkIsPrinterReady
                + ", printerMode = " + printerMode
                + ", callback = " + callback);

        //if file name is empty
        if (TextUtils.isEmpty(fileName)) {
            onPrintError(callback, "Empty File Name.");
            return;
        }

        //if the url is empty
        if (TextUtils.isEmpty(url)) {
            onPrintError(callback, "Empty Url.");
            return;
        }

        //check mime type
        String mimeType = MimeTypeHelper.getInstance(mContext).getMimeType(url);

        //if it is a invalid mimeType
        if (TextUtils.isEmpty(mimeType)) {
            onPrintError(callback, "This Url is not supported MimeType:[" + mimeType + "]");
            return;
        }

        IPrinter printer = getPrinter(printerMode);

        //if printer is not connected or not available.
        if (checkIsPrinterReady && isPrinterNotReadyToPrint(printer, callback)) {
            return;
        }

        //call download start
        if (callback != null) {
            callback.onDownloadStart();
        }
        APIThread.getInstance().runReadRequestOnThread(mContext, new APIBaseCallBack() {
            @Override
            public void onApiSuccess(byte[] response, ApiTag apiTag) {
                // Only the FILE_DOWNLOAD tag that this call sends is handled; a response under any
                // other tag is ignored and no callback fires.
                if (apiTag == ApiTag.FILE_DOWNLOAD) {
                    //create file on public download directory
                    File file = FileUtils.createFileOnPublicDownloadDir(mContext, fileName);

                    //call download fail
                    if (file == null) {
                        onPrintError(callback, "File Not Created.");
                        return;
                    }

                    //write file in download folder
                    ViewUtils.runOnBgThread(new Runnable() {
                        @Override
                        public void run() {
                            //call download success
                            onPrintDownloadComplete(callback);

                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(file);
                                IOUtils.writeStream(fos, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A file that could not be written is not printed.
                                onPrintError(callback, e.getMessage());
                                return;
                            }

                            //print file
                            printFile(fileName, mimeType, printerMode, callback, false, checkIsPrinterReady, false);
                        }
                    });
                }
            }

            @Override
            public void onApiFail(Exception exception, ApiTag apiTag) {
                // A failed download reaches onDownloadError on the caller and on the status
                // listeners; onPrintError is not called for it.
                onPrintDownloadError(callback, exception.getMessage());
            }

            @Override
            public void apiStatusCallback(STATUS status, ApiTag apiTag) {

            }
        }, ApiTag.FILE_DOWNLOAD, Uri.parse(url).toString(), true, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    @Override
    public void saveBase64AndPrint(String fileName, String base64, boolean checkIsPrinterReady, PrintData.PrinterMode printerMode, IDownloadAndPrintCallback callback) {
        LogUtils.sysLog(false, TAG, "saveBase64AndPrint");
        if (TextUtils.isEmpty(fileName)) {
            onPrintError(callback, "Empty File Name.");
            return;
        }

        if (TextUtils.isEmpty(base64)) {
            onPrintError(callback, "Empty Base64.");
            return;
        }

        //check mime type
        String mimeType = MimeTypeHelper.getInstance(mContext).getMimeType(fileName);

        //if it is a invalid mimeType
        if (TextUtils.isEmpty(mimeType)) {
            onPrintError(callback, "This Url is not supported MimeType:[" + mimeType + "]");
            return;
        }

        //get printer
        IPrinter printer = getPrinter(printerMode);

        //if printer is not connected or not available.
        if (checkIsPrinterReady && isPrinterNotReadyToPrint(printer, callback)) {
            return;
        }

        //call download start
        if (callback != null) {
            callback.onDownloadStart();
        }

        // Decoding and writing run on an APIThread worker; printing is handed to a separate
        // background thread once the file has been written.
        APIThread.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                //create file on public download directory
                File file = FileUtils.createFileOnPublicDownloadDir(mContext, fileName);
                String error = null;
                try {
                    // Base64.DEFAULT accepts standard Base64 with line breaks; malformed input
                    // throws IllegalArgumentException, which the catch below turns into a download
                    // error.
                    byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                    IOUtils.writeIntoFile(file, decode);
                } catch (Exception e) {
                    error = e.getMessage();
                }

                //call download fail
                if (file == null || error != null) {
                    // A file that could not be created, or text that does not decode, is reported
                    // as a download error. If there is no exception message, the error reads
                    // "Invalid Base64."
                    onPrintDownloadError(callback,
                            TextUtils.isEmpty(error) ? "Invalid Base64." : error);
                    return;
                }

                ViewUtils.runOnBgThread(new Runnable() {
                    @Override
                    public void run() {
                        //call download success
                        onPrintDownloadComplete(callback);

                        //print file
                        printFile(fileName, mimeType, printerMode, callback, false, checkIsPrinterReady, false);
                    }
                });
            }
        }, 2, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    @Override
    public void convertHtmlToPDFAndPrint(PrintAttributes printAttributes, String mHtmlString, String fileName, PrintData.PrinterMode printerMode, IPrinterResultCallback callback) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // create a new webView
                WebView mWebView = new WebView(mContext);
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Conversion starts from onPageFinished, so it waits until the HTML has
                        // loaded.
                        convertWebViewToPDFAndPrint(printAttributes, mWebView, fileName, printerMode, new IPrinterResultCallback() {
                            @Override
                            public void onPrintComplete() {
                                WebView webView = mWebView;
                                ViewUtils.runOnUiThread(webView::destroy);
                                if (callback != null) {
                                    callback.onPrintComplete();
                                }
                            }

                            @Override
                            public void onPrintError(String message) {
                                WebView webView = mWebView;
                                ViewUtils.runOnUiThread(webView::destroy);
                                if (callback != null) {
                                    callback.onPrintError(message);
                                }
                            }
                        });
                    }
                });

                mWebView.setWebChromeClient(new WebChromeClient());

                Handler handler = new Handler(Looper.getMainLooper());
                // The HTML loads after a 10 ms delay on the main looper, with a null base URL and
                // no history URL.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadDataWithBaseURL(null, mHtmlString, "text/html; charset=utf-8", "UTF-8", null);
                    }
                }, 10);
            }
        });
    }

    @Override
    public void convertWebViewToPDFAndPrint(PrintAttributes printAttributes, WebView mWebView, String fileName, PrintData.PrinterMode printerMode, IPrinterResultCallback callback) {
        if (mWebView == null) {
            onPrintError(callback, "Empty WebView");
            return;
        }

        // get a print adapter instance
        PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter(fileName);

        //get PDF printer
        PdfPrint printer = new PdfPrint(printAttributes);

        //generate file path.
        File file = FileUtils.createFileOnPublicDownloadDir(mContext, fileName);

        //print pdf.
        printer.print(new PdfDocumentWriteCallback() {
            @Override
            public void onWriteComplete() {
                //if pdf write successfully, print pdf file.
                printFile(fileName, "application/pdf", printerMode, callback, true, false, false);
            }

            @Override
            public void onWriteCancelled() {
                onPrintError(callback, "Pdf Write Canceled");
            }

            @Override
            public void onWriteFailed(CharSequence message) {
                onPrintError(callback, "Pdf Write Failed:[" + message + "]");
            }
        }, printAdapter, file);
    }

    @Override
    public void printData(PrintData printData, IPrinterResultCallback resultCallback) {
        //if printerModel data is not proper
        if (printData == null
                || printData.pages == null
                || printData.pages.isEmpty()
                || printData.mode == null
                || printData.mode == PrintData.PrinterMode.NA) {
            onPrintError(resultCallback, "Incorrect Printer Data.");
            return;
        }

        //get current printer
        IPrinter printer = getPrinter(printData.mode);

        //if printer was not connected
        if (printer == null) {
            onPrintError(resultCallback, printData.mode.name() + " printer not connected.");
            return;
        }

        //if printer is not ready
        if (isPrinterNotReadyToPrint(printData.mode, resultCallback)) {
            return;
        }

        if (isPrintable(printData.mode)) {
            if (printData.pages != null && !printData.pages.isEmpty()) {

                //create a print callback
                IPrinterResultCallback iPrinterResultCallback = new IPrinterResultCallback() {
                    @Override
                    public void onPrintComplete() {
                        PrintController.this.onPrintComplete(resultCallback);
                    }

                    @Override
                    public void onPrintError(String errorMsg) {
                        PrintController.this.onPrintError(resultCallback, errorMsg);
                    }
                };

                // Conversion runs on a background thread and replaces printData.pages with the
                // converted list before printing, so the caller's PrintData object is changed.
                if (printData.convertTextToImage) {
                    PrintController.convertPages(printData.pages, new CompletePagesCallback() {
                        @Override
                        public void onComplete(List<PrintData.PrintPageModel> PrintPageModels) {
                            printData.pages = PrintPageModels;
                            printer.print(mContext, printData, iPrinterResultCallback);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            printer.print(mContext, printData, iPrinterResultCallback);
                        }
                    });
                } else {
                    printer.print(mContext, printData, iPrinterResultCallback);
                }
            } else {
                onPrintError(resultCallback, "Empty pages.");
            }
        } else {
            onPrintError(resultCallback, "KioskConfig.PrinterConfig printer is disabled.");
        }
    }

    public boolean printEnable() {
        return true;
    }

    public List<IPrinter> getPrinters() {
        return printers;
    }

    public Map<String, IPrinter> getMapPrinters() {
        return mapPrinters;
    }

    /**
     * Precondition: at least one printer is registered; on an empty list get(0) throws
     * IndexOutOfBoundsException.
     */
    public IPrinter getPrinter() {
        return printers.get(0);
    }

    /**
     * Shows a short toast on the UI thread, and does nothing when there is no context.
     */
    private void toast(String message) {
        if (mContext == null) {
            return;
        }
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Destroys every non-null printer and empties both collections. Listeners are not told of
     * these removals.
     */
    protected void clearPrinters() {
        if (printers != null && !printers.isEmpty()) {
            for (IPrinter printer : printers) {
                if (printer == null) {
                    continue;
                }
                printer.onDestroy();
            }
            printers.clear();
        }
        if (mapPrinters != null) {
            mapPrinters.clear();
        }
    }

    /**
     * Unregisters on the application context, the same one registerUsbReceiver used. usbReceiver
     * is then set to null, so a repeat call skips unregistering.
     */
    private void destroy() {
        clearPrinters();
        if (mContext != null && usbReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(usbReceiver);
        }
        usbReceiver = null;
    }


    /**
     * Tears down the shared instance. The next getInstance builds a new one, which registers a new
     * receiver and rescans the attached devices; the static listener registries keep their
     * entries.
     */
    public static void onDestroy() {
        if (printController != null) {
            printController.destroy();
        }
        printController = null;
    }

    /**
     * Prints only a bitmap, reporting the result as a toast.
     */
    public void printBitmap(Bitmap bitmap, PrintData.PrinterMode printerMode) {
        printText(bitmap, null, printerMode);
    }

    public void printBitmap(Bitmap bitmap, PrintData.PrinterMode printerMode, IPrinterResultCallback printCallback) {
        printText(bitmap, null, printerMode, printCallback);
    }

    /**
     * Reports the result as a toast instead of through a caller callback.
     */
    public void printText(Bitmap bitmap, String text, PrintData.PrinterMode printerMode) {
        printText(bitmap, text, printerMode, new IPrinterResultCallback() {
            @Override
            public void onPrintComplete() {
                toast("Print Complete");
            }

            @Override
            public void onPrintError(String message) {
                toast("Print Error :[" + message + "]");
            }
        });
    }

    /**
     * Builds one page from the text and the bitmap and prints it on the printer for printerMode,
     * or for THERMAL when the mode is null. The page holds the text first and the bitmap second;
     * either may be missing, but not both. Unlike printData, this asks the printer itself through
     * isPrintable whether it can print.
     */
    public void printText(Bitmap bitmap, String text, PrintData.PrinterMode printerMode, IPrinterResultCallback callback) {
        IPrinter printer = getPrinter(printerMode == null ? PrintData.PrinterMode.THERMAL : printerMode);
        if (printer == null) {
            onPrintError(callback, "BasePrintActivity.printText.PRINT DISABLE");
            return;
        }

        if (!printer.isPrintable()) {
            onPrintError(callback, "BasePrintActivity.printText.PRINT DISABLE.SAM4SPRINTER");
            return;
        }

        if (bitmap == null && TextUtils.isEmpty(text)) {
            onPrintError(callback, "BasePrintActivity.printText.PRINT Empty Content.");
            return;
        }

        IPrinterResultCallback printCallback = new IPrinterResultCallback() {
            @Override
            public void onPrintComplete() {
                PrintController.this.onPrintComplete(callback);
            }

            @Override
            public void onPrintError(String errorMsg) {
                PrintController.this.onPrintError(callback, errorMsg);
            }
        };

        // Both objects come from parse(null), and their page and content lists are then set here.
        PrintData printData = PrintData.parse(null);
        printData.pages = new ArrayList<>(1);
        PrintData.PrintPageModel pageModel = PrintData.PrintPageModel.parse(null);
        pageModel.listContent = new ArrayList<>();

        //set text content
        if (!TextUtils.isEmpty(text)) {
            PrintData.PrintTextContent textContent = new PrintData.PrintTextContent(null);
            textContent.text = text;
            pageModel.listContent.add(textContent);
        }

        //set image content
        if (bitmap != null) {
            PrintData.PrintBitmapContent imageContent = new PrintData.PrintBitmapContent(bitmap);
            pageModel.listContent.add(imageContent);
        }

        //add page model in printer data.
        printData.pages.add(pageModel);

        //start printing
        printer.print(mContext, printData, printCallback);
    }

    /**
     * Posts to the UI thread, then calls the caller's callback before every registered
     * IPrintStatusCallback. A null callback still lets the listeners hear the error.
     */
    protected void onPrintError(IPrinterResultCallback callback, String errorMessage) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.sysLog(false, TAG, "onPrintError reason -" + errorMessage);
                if (callback != null) {
                    callback.onPrintError(errorMessage);
                }
                registerPrintStatus.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
                    @Override
                    public void notifyCallback(Object o) {
                        if (o instanceof IPrintStatusCallback) {
                            IPrintStatusCallback iPrintStatusCallback = (IPrintStatusCallback) o;
                            iPrintStatusCallback.onPrintError(errorMessage);
                        }
                    }
                });
            }
        });

    }

    /**
     * Same order as onPrintError: posted to the UI thread, caller first and listeners second.
     */
    private void onPrintComplete(IPrinterResultCallback callback) {
        LogUtils.sysLog(false, TAG, "onPrintComplete");
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.sysLog(false, TAG, "onPrintComplete.runOnUiThread");
                if (callback != null) {
                    callback.onPrintComplete();
                }
                registerPrintStatus.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
                    @Override
                    public void notifyCallback(Object o) {
                        if (o instanceof IPrintStatusCallback) {
                            IPrintStatusCallback iPrintStatusCallback = (IPrintStatusCallback) o;
                            iPrintStatusCallback.onPrintComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike the print results, download results run on the calling thread and are not posted to
     * the UI thread.
     */
    private void onPrintDownloadError(IDownloadAndPrintCallback callback, String errorMessage) {
        if (callback != null) {
            callback.onDownloadError(errorMessage);
        }
        registerPrintStatus.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
            @Override
            public void notifyCallback(Object o) {
                if (o instanceof IPrintStatusCallback) {
                    IPrintStatusCallback callback = (IPrintStatusCallback) o;
                    callback.onDownloadError(errorMessage);
                }
            }
        });
    }

    private void onPrintDownloadComplete(IDownloadAndPrintCallback callback) {
        if (callback != null) {
            callback.onDownloadComplete();
        }
        registerPrintStatus.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
            @Override
            public void notifyCallback(Object o) {
                if (o instanceof IPrintStatusCallback) {
                    IPrintStatusCallback callback = (IPrintStatusCallback) o;
                    callback.onDownloadComplete();
                }
            }
        });
    }

    /**
     * Listeners hear of each addition on the UI thread.
     */
    private void onPrinterAdd(IPrinter printer) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printControllerCallback.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
                    @Override
                    public void notifyCallback(Object o) {
                        if (o instanceof Callback) {
                            Callback callback = (Callback) o;
                            callback.onPrinterAdd(printer);
                        }
                    }
                });
            }
        });
    }

    /**
     * The notice carries no printer, only the fact that one was removed; it is posted to the UI
     * thread.
     */
    private void onPrinterRemove() {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printControllerCallback.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
                    @Override
                    public void notifyCallback(Object o) {
                        if (o instanceof Callback) {
                            Callback callback = (Callback) o;
                            callback.onPrinterRemove();
                        }
                    }
                });
            }
        });
    }

    /**
     * Listener for registry changes, registered with registerPrintControllerCallback; onPrinterAdd
     * and onPrinterRemove are delivered on the UI thread.
     */
    public interface Callback {
        void onPrinterAdd(IPrinter printer);

        void onPrinterRemove();

        void onPrintStart(String fileName, String mimeType);

        void onPrintEnd();
    }

    /**
     * Cancels a job on the printer for AppConstants.PRINTER_MODE: the cancel flag is set first,
     * then the job is removed. Returns false when no printer matches. The flag stays set until
     * printFile clears it when its next job starts.
     */
    public boolean removePrintJob(String jobId) {
        IPrinter printer = getPrinter(AppConstants.PRINTER_MODE);
        if (printer != null) {
            setCancelPrint(printer, true);
            return printer.removePrintJob(jobId);
        }
        return false;
    }

    public boolean isPrinterNotReadyToPrint(PrintData.PrinterMode printerMode, IPrinterResultCallback resultCallback) {
        return isPrinterNotReadyToPrint(getPrinter(printerMode), resultCallback);
    }

    /**
     * Returns true when the printer cannot print, after reporting why through resultCallback, so
     * callers return without reporting again. A null printer cannot print. For CSN_THERMAL_PRINTER
     * and IMIN_THERMAL_PRINTER a disconnected printer cannot print, and every other type is
     * treated as ready.
     */
    public boolean isPrinterNotReadyToPrint(IPrinter printer, IPrinterResultCallback resultCallback) {
        //if printer is not found
        if (printer == null) {
            onPrintError(resultCallback, "Printer not found");
            return true;
        }
        switch (printer.getPrinterServiceType()) {
            case CSN_THERMAL_PRINTER:
            case IMIN_THERMAL_PRINTER:
                //if printer is not connected
                if (!printer.isPrinterConnected()) {
                    onPrintError(resultCallback, "Printer Not Connected");
                    showErrorPrinterNotConnected("Printer Not Connected");
                    return true;
                }
                break;
        }
        return false;
    }

    protected void showErrorPrinterNotConnected(String message) {

    }

    private boolean isPrinterConnectedWithUsb() {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (String key : deviceList.keySet()) {
                UsbDevice usbDevice = deviceList.get(key);
                if (usbDevice == null) {
                    continue;
                }
                int interfaceCount = usbDevice.getInterfaceCount();

                for (int i = 0; i < interfaceCount; i++) {
                    UsbInterface anInterface = usbDevice.getInterface(i);
                    if (anInterface != null && anInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCancelPrint(IPrinter printer, boolean cancelPrint) {
        if (printer != null) {
            printer.setCancelPrint(cancelPrint);
        }
    }

    /**
     * Called whenever permission is found held, so a later run of device-less permission
     * broadcasts gets the full allowance of rescans again.
     */
    public void resetCountPermissionCancelCheck() {
        this.countPermissionCancelCheck = 0;
    }


    /**
     * Converts the pages one at a time, in order, on one background thread. Each page's onComplete
     * adds its result and starts the next page; after the last page the whole list is passed on.
     * Example with 3 pages: page 0 finishes, pageIndex becomes 1 and page 1 starts; after page 2,
     * pageIndex is 3, 3 < 3 fails and onComplete receives 3 pages. The first error ends the chain
     * and the partly built list is dropped.
     */
    private static void convertPages(List<PrintData.PrintPageModel> pages, CompletePagesCallback callback) {
        if (pages == null || pages.isEmpty()) {
            callback.onError("Empty Pages.");
            return;
        }

        List<PrintData.PrintPageModel> newPages = new ArrayList<>();
        ViewUtils.runOnBgThread(new Runnable() {
            // The counters live in the Runnable, not in the callback, so the callback passed on
            // again as this shares them across all pages.
            private int pageCount = pages.size();
            private int pageIndex;

            @Override
            public void run() {
                PrintController.convertPageTextIntoImage(pages, pageIndex, new CompletePageCallback() {
                    @Override
                    public void onComplete(PrintData.PrintPageModel pageModel) {
                        newPages.add(pageModel);
                        pageIndex++;
                        if (pageIndex < pageCount) {
                            // convertPageTextIntoImage calls back synchronously, so each page
                            // starts from inside the previous page's callback, on the same thread.
                            PrintController.convertPageTextIntoImage(pages, pageIndex, this);
                        } else {
                            callback.onComplete(newPages);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Returns, through callback, a copy of the page in which each text item containing non-English
     * characters becomes a bitmap item. All other items keep their order, and null items are
     * dropped. A page with no content is passed back as it is. Errors are reported for an empty
     * list, a bad index or a null page.
     */
    private static void convertPageTextIntoImage(List<PrintData.PrintPageModel> pages, int pagePosition, CompletePageCallback callback) {
        if (pages == null || pages.isEmpty()) {
            callback.onError("Empty Pages.");
            return;
        }
        if (pagePosition < 0 || pagePosition > pages.size()) {
            callback.onError("Incorrect Page Index.");
            return;
        }
        PrintData.PrintPageModel pageModel = pages.get(pagePosition);
        if (pageModel == null) {
            callback.onError("Page = " + pageModel + ".");
            return;
        }

        List<PrintData.BasePrintContent> listContent = pageModel.listContent;

        //check if supported characters on english language
        if (listContent != null && !listContent.isEmpty()) {
            PrintData.PrintPageModel newPageData = PrintData.PrintPageModel.parse(null);
            // Sized to the old item count, which is also the most it can hold, since each item
            // adds at most one.
            newPageData.listContent = new ArrayList<>(listContent.size());
            for (PrintData.BasePrintContent content : listContent) {
                if (content == null) {
                    continue;
                }

                if (content instanceof PrintData.PrintTextContent) {
                    PrintData.PrintTextContent textContent = (PrintData.PrintTextContent) content;
                    //if is contains unsupported character into thermal printer.
                    if (StringUtils.isContainsNonEnglish(textContent.text)) {
                        String contentText = textContent.text;
                        //text size 26 per scale unit
                        int textSize = 26 * textContent.scaleX;

                        //get image of the print size.
                        Bitmap myBitmap = Bitmap.createBitmap(576, 1080, Bitmap.Config.ARGB_8888);

                        Canvas myCanvas = new Canvas(myBitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(Color.BLACK);
                        paint.setTextSize(textSize);
                        myCanvas.drawColor(Color.WHITE);

                        // set typeface
                        switch (textContent.style) {
                            case NONE:
                            case NORMAL:
                            case REGULAR:
                                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                                break;
                            case BOLD:
                                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                                break;
                            case ITALIC:
                                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC));
                                break;
                            case BOLD_ITALIC:
                                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC));
                                break;
                        }

                        // text layout create
                        TextPaint textPaint = new TextPaint();
                        textPaint.set(paint);
                        // Lines wrap at the full canvas width. CENTER is laid out centred and
                        // every other alignment value as ALIGN_NORMAL, with line spacing
                        // multiplier 1, no extra spacing and no font padding.
                        StaticLayout textLayout = new StaticLayout(contentText, textPaint, myCanvas.getWidth(),
                                textContent.align == ConfigAlignment.CENTER ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                        // draw text onto the Canvas
                        myCanvas.save();
                        //x and y coordinate from the top left of the Canvas to
                        //position
                        myCanvas.translate(4, 4);
                        textLayout.draw(myCanvas);
                        int textHeight = textLayout.getHeight();
                        myCanvas.restore();

                        //print image content
                        if (myBitmap != null) {
                            // This keeps only the rows the text layout used, so the printed image
                            // is 576 wide and as tall as the text, at most the 1080 rows of the
                            // canvas. The full canvas is then recycled; only the cropped copy is
                            // kept.
                            Bitmap newBitmap = Bitmap.createBitmap(myBitmap, 0, 0, 576, Math.min(textHeight, myBitmap.getHeight()));
                            myBitmap.recycle();
                            PrintData.PrintBitmapContent imageContent = new PrintData.PrintBitmapContent(newBitmap, 100);
                            newPageData.listContent.add(imageContent);
                        }
                        // continue skips the step below, so the converted text is not also added
                        // as a text item.
                        continue;
                    }
                }

                //add old content
                newPageData.listContent.add(content);
            }
            callback.onComplete(newPageData);
        } else {
            // With null or empty content, the original page object is passed on, not a copy.
            callback.onComplete(pageModel);
        }
    }

    /**
     * Result of convertPages: either the converted page list or the first error.
     */
    private interface CompletePagesCallback {
        void onComplete(List<PrintData.PrintPageModel> pages);

        void onError(String errorMessage);
    }

    /**
     * Result of converting a single page in convertPageTextIntoImage.
     */
    private interface CompletePageCallback {
        void onComplete(PrintData.PrintPageModel pageModel);

        void onError(String errorMessage);
    }
}
