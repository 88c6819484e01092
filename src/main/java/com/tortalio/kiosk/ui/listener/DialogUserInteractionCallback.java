/*
 * Declares a single no-argument callback that reports user interaction with a dialog.
 */
package com.tortalio.kiosk.ui.listener;

public interface DialogUserInteractionCallback {

    void onDialogUserInteraction();
}
