/*
 * Base for printers that holds the printer's service type, a default job-removal answer and key
 * strings of the form "vendorId-productId". Keys can be built from a type or from an attached USB
 * device, and a null type or null device falls back to NONE. A stored printer type and a connected
 * device therefore give equal keys when their ids match.
 */
package com.tortalio.kiosk.print;

import android.hardware.usb.UsbDevice;

import com.tortalio.kiosk.utils.LogUtils;

public abstract class BasePrinter implements IPrinter {

    protected PrinterServiceType printerServiceType;

    public BasePrinter(PrinterServiceType printerServiceType) {
        this.printerServiceType = printerServiceType;
    }

    @Override
    public boolean removePrintJob(String jobNumber) {
        // Subclasses that can cancel jobs override this; false tells the caller nothing was
        // removed.
        LogUtils.sysLog(false, "BasePrinter.removePrintJob", "Not Implemented in " + printerServiceType.getName());
        return false;
    }

    public String getKey() {
        return getKey(printerServiceType);
    }

    public static String getKey(PrinterServiceType printerServiceType) {
        // Null is treated the same as NONE, so a key is always produced.
        if (printerServiceType == null || PrinterServiceType.NONE == printerServiceType) {
            printerServiceType = PrinterServiceType.NONE;
        }
        return getKey(printerServiceType.getVendorId(), printerServiceType.getProductId());
    }

    public static String getKey(UsbDevice usbDevice) {
        PrinterServiceType noneType = PrinterServiceType.NONE;
        return getKey(usbDevice != null ? PrinterServiceType.getByVendorIdAndProductId(usbDevice.getVendorId(), usbDevice.getProductId(), noneType) : noneType);
    }

    private static String getKey(int vendorId, int productId) {
        // For example, ids 1208 and 3587 give "1208-3587".
        return vendorId + "-" + productId;
    }

    @Override
    public PrinterServiceType getPrinterServiceType() {
        return printerServiceType;
    }

}
