/*
 * Lists the supported printer services with a name, a printer name, vendor and product ids, and a
 * thermal flag. Static lookups find a service by name, by vendor and product id, or by
 * PrintData.PrinterMode, returning a caller-supplied default or null when nothing matches.
 */
package com.tortalio.kiosk.print;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PrinterServiceType {

  CSN_THERMAL_PRINTER("CSN-Printer", "CSN-Printer", 4070, 33054, true),
  IMIN_THERMAL_PRINTER("iMin_80_Printer", "iMin_80_Printer", 1305, 8211, true),
  NONE("none");

  public final String name;
  private final String printerName;
  private final int vendorId;
  private final int productId;
  private final boolean thermal;

  PrinterServiceType(String name) {
    // Used for NONE: the printer name equals the name, both ids are -1 and the service is not
    // thermal.
    this(name, name, -1, -1, false);
  }

  PrinterServiceType(String name, String printerName, int vendorId, int productId, boolean thermal) {
    this.name = name;
    this.printerName = printerName;
    this.vendorId = vendorId;
    this.productId = productId;
    this.thermal = thermal;
  }

  public String getName() {
    return name;
  }

  public String getPrinterName() {
    return printerName;
  }

  public int getVendorId() {
    return vendorId;
  }

  public int getProductId() {
    return productId;
  }

  public boolean isThermal() {
    return thermal;
  }

  /**
   * Compares against name ignoring case, so "csn-printer" finds CSN_THERMAL_PRINTER; an empty name
   * returns defaultType.
   */
  public static PrinterServiceType getByName(String name, PrinterServiceType defaultType) {
    if (TextUtils.isEmpty(name)) {
      return defaultType;
    }
    PrinterServiceType[] types = values();
    for (PrinterServiceType type : types) {
      if (type == null) {
        continue;
      }
      if (name.equalsIgnoreCase(type.name)) {
        return type;
      }
    }
    return defaultType;
  }

  public static PrinterServiceType getByVendorIdAndProductId(
      int vendorId, int productId, PrinterServiceType defaultType) {
    // An id of -1 returns the default at once, so NONE, whose ids are -1, can never be found by
    // id.
    if (vendorId == -1 || productId == -1) {
      return defaultType;
    }
    PrinterServiceType[] serviceTypes = values();
    for (PrinterServiceType serviceType : serviceTypes) {
      if (serviceType == null) {
        continue;
      }
      if (vendorId == serviceType.vendorId && productId == serviceType.productId) {
        return serviceType;
      }
    }
    return defaultType;
  }

  /**
   * Returns null for NA; for THERMAL, returns the thermal services in declaration order, namely
   * CSN_THERMAL_PRINTER and IMIN_THERMAL_PRINTER, leaving out NONE.
   */
  public static List<PrinterServiceType> getByMode(PrintData.PrinterMode mode) {
    if (mode == PrintData.PrinterMode.NA) {
      return null;
    }
    PrinterServiceType[] serviceTypes = values();
    int size = serviceTypes.length;
    List<PrinterServiceType> result = null;
    if (size > 0) {
      result = new ArrayList<>(size);
      for (PrinterServiceType serviceType : serviceTypes) {
        if (serviceType == null) {
          continue;
        }
        switch (mode) {
          case THERMAL:
            if (serviceType.thermal)
              result.add(serviceType);
            break;
        }
      }
    }
    return result;
  }
}
