/*
 * Pairs a context with a running flag that is true from construction until onDestroy clears it.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Context;

public class DialogContextWrapper {

    public Context context;
    private boolean isRunning;

    DialogContextWrapper(Context _context){
        context = _context;
        isRunning = true;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void onDestroy() {
        isRunning = false;
    }
}
