/*
 * Declares one no-argument run method for an API call object to implement.
 */
package com.tortalio.kiosk.api.client;

public interface CallOnAPI {

    void run();
}
