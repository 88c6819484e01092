/*
 * Checked exception with a fixed message reporting an invalid API packet.
 */
package com.tortalio.kiosk.exception;

public class InvalidAPIPacketException extends Exception {
    public InvalidAPIPacketException() {
        super("Invalid API Packet.");
    }
}
