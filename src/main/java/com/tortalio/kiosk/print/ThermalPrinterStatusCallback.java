/*
 * Receives a thermal printer's status as a text message.
 */
package com.tortalio.kiosk.print;

public interface ThermalPrinterStatusCallback {
  void onPrinterStatus(String message);
}
