/*
 * Checked exception with a fixed message saying the internet is unavailable.
 */
package com.tortalio.kiosk.exception;

public class NoInternetException extends Exception {

    public NoInternetException() {
        super("Internet Unavailable");
    }
}
