/*
 * Declares a single callback that receives the text a user entered.
 */
package com.tortalio.kiosk.ui.listener;

public interface ITextInputCallback {

    void handleTextInput(String input);
}
