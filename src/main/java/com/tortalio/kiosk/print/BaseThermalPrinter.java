/*
 * Adds a set of readable printer status labels and an asynchronous status query to the base
 * printer. The status is handed to a callback rather than returned.
 */
package com.tortalio.kiosk.print;

public abstract class BaseThermalPrinter extends BasePrinter {

    public static final String PS_UNKNOWN = "Unknown";
    public static final String PS_NOT_CONNECTED = "Not Connected";
    public static final String PS_PAPER_NEAR_EMPTY = "Paper near empty";
    public static final String PS_PAPER_ON_PRESENTER = "Paper on presenter";
    public static final String PS_PAPER_EMPTY = "No Paper";
    /**
     * Holds the same text as PS_PAPER_EMPTY, so comparing the strings cannot tell these two apart.
     */
    public static final String PS_NO_PAPER = "No Paper";
    public static final String PS_COVER_OPEN = "Cover Open";
    public static final String PS_BATTERY_LOW = "Battery low";
    public static final String PS_DRAWER_LEVEL_H = "Drawer level h";
    public static final String PS_MSR_READ = "MSR read";
    public static final String PS_DISABLE_PRINTER_CONFIG = "Disable Printer Config";
    public static final String PS_READY = "Printer Ready";
    public static final String PS_PRINTER_OFF = "Printer off";

    public BaseThermalPrinter(PrinterServiceType printerServiceType) {
        super(printerServiceType);
    }

    /**
     * Implementations deliver the status through the callback instead of a return value.
     */
    public abstract void getPrinterStatus(ThermalPrinterStatusCallback callback);

}
