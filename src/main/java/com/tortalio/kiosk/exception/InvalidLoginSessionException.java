/*
 * Checked exception with a fixed message saying a user login is required.
 */
package com.tortalio.kiosk.exception;

public class InvalidLoginSessionException extends Exception {
    public InvalidLoginSessionException() {
        super("Invalid Login session, Require user login.");
    }
}
