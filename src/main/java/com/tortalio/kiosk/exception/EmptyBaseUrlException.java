/*
 * Checked exception with a fixed message reporting an empty base URL.
 */
package com.tortalio.kiosk.exception;

public class EmptyBaseUrlException extends Exception {
    public EmptyBaseUrlException() {
        super("Empty Base Url.");
    }
}
