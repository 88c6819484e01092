/*
 * Checked exception with a fixed message reporting invalid JSON in a response.
 */
package com.tortalio.kiosk.exception;

public class InvalidJSONResponseException extends Exception {
    public InvalidJSONResponseException() {
        super("Invalid JSON in API Response.");
    }
}
