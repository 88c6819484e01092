package com.imin.printerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iMin printer SDK, a device's library that is not served. It prints nothing:
 * each command is kept as a line in {@link #printed}, for a test or a run to read, and written to
 * standard output. The printer counts as connected (status 0) while initPrinter(USB) was called
 * and an iMin printer (vendor 1305, product 8211) is attached; otherwise the status is 1.
 */
public class IminPrintUtils {

    public enum PrintConnectType {
        USB
    }

    private static final int VENDOR_ID = 1305;
    private static final int PRODUCT_ID = 8211;

    private static IminPrintUtils instance;

    public final List<String> printed = new ArrayList<>();

    private final Context context;
    private boolean initialised;
    private int alignment;
    private int textStyle;
    private int textSize;

    private IminPrintUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IminPrintUtils getInstance(Context context) {
        if (instance == null) {
            instance = new IminPrintUtils(context);
        }
        return instance;
    }

    public void initPrinter(PrintConnectType type) {
        initialised = true;
    }

    public int getPrinterStatus(PrintConnectType type) {
        return getPrinterStatus();
    }

    public int getPrinterStatus() {
        if (initialised) {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (device.getVendorId() == VENDOR_ID && device.getProductId() == PRODUCT_ID) {
                    return 0;
                }
            }
        }
        return 1;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void printText(String text) {
        record("TEXT size=" + textSize + " align=" + alignment + " style=" + textStyle + ": " + text);
    }

    public void printBMPBitmap(Bitmap bitmap) {
        record("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void printAndFeedPaper(int value) {
        record("FEED " + value);
    }

    public void partialCut() {
        record("CUT");
    }

    public void disConnectDevices() {
        initialised = false;
    }

    private void record(String line) {
        printed.add(line);
        System.out.println("[iMin] " + line);
    }
}
