/*
 * Runs an idle timer on the main thread. Each user touch, dialog interaction or resume reposts one
 * delayed callback, and pause removes it. When the delay passes with no reset, showScreenSaver
 * runs; the delay is one minute by default. Unless the screen saver is hidden or the screen
 * reports itself active, it records the time and calls onIdleShowHomeScreen. By default that
 * method clears the visible flag and starts the timer again. Subclasses change the delay, the
 * activity check and the idle action by overriding the protected hooks.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tortalio.kiosk.ui.listener.DialogUserInteractionCallback;

public abstract class BaseIdleActivity extends BaseFragmentActivity  implements DialogUserInteractionCallback {

    private Runnable disconnectCallback;
    private Handler disconnectHandler;

    protected long timeInMillisUserInteracted;
    protected long timeInMillisShowScreensaver;
    private boolean isVisibleScreenSaver;

    protected boolean hideScreenSaver;

    public final static String SCREEN_SAVER_TIME = "screen_saver_time";

    public static final long ONE_MINUTE_IN_MILLIS = 60000; // millisecs

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this hook returns false, the handler and callback stay null, so
        // resetDisconnectTimer and stopDisconnectTimer do nothing.
        if (isInitScreenSaverHandler()) {
            disconnectHandler = new Handler(getMainLooper());
            disconnectCallback = new Runnable() {
                @Override
                public void run() {
                    showScreenSaver();
                }
            };
        }
    }

    protected long getScreenSaverTime(){
        return ONE_MINUTE_IN_MILLIS;
    }

    protected boolean isInitScreenSaverHandler() {
        return true;
    }

    public boolean isScreenActive() {
        return false;
    }

    protected void showScreenSaver() {
        // While the screen saver is hidden, the timeout only reschedules itself, so the timer
        // keeps cycling and acts again as soon as the flag is cleared.
        if (hideScreenSaver){
            resetDisconnectTimer();
        }else if (!isScreenActive() && !isVisibleScreenSaver) {
            isVisibleScreenSaver = true;
            timeInMillisShowScreensaver = System.currentTimeMillis();
            onIdleShowHomeScreen();
        }
    }

    protected void onIdleShowHomeScreen() {
        isVisibleScreenSaver = false;
        resetDisconnectTimer();
    }

    protected void onIdleShowScreensaver(int fragmentId) {

    }

    /**
     * Screen Saver closed
     */
    protected void onScreenSaverClose(){

    }

    protected void onScreenSaverResultCanceled() {
    }

    public void resetDisconnectTimer() {
        if ((disconnectCallback != null) && (disconnectHandler != null)) {
            // Removing first leaves at most one pending callback, so each reset moves the deadline
            // a full delay past now instead of adding another post.
            disconnectHandler.removeCallbacks(disconnectCallback);
            disconnectHandler.postDelayed(disconnectCallback, getScreenSaverTime());
        }
    }

    public void stopDisconnectTimer() {
        if ((disconnectCallback != null) && (disconnectHandler != null)) {
            disconnectHandler.removeCallbacks(disconnectCallback);
        }
    }

    @Override
    public void onUserInteraction() {
        timeInMillisUserInteracted = System.currentTimeMillis();
        resetDisconnectTimer();
    }

    @Override
    public void onDialogUserInteraction() {
        resetDisconnectTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetDisconnectTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopDisconnectTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setHideScreenSaver(boolean hideScreenSaver) {
        this.hideScreenSaver = hideScreenSaver;
        if (!hideScreenSaver) {
            resetDisconnectTimer();
        }
    }
}
