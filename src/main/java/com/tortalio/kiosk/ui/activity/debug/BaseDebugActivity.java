/*
 * Base for debug screens that turns on the back button and leaves the screen whenever the idle
 * timer or the screen saver would take over. Each of those paths, including a cancelled
 * screen-saver result, goes through destroyDebugActivity, which relaunches the splash screen.
 */
package com.tortalio.kiosk.ui.activity.debug;

import android.os.Bundle;

import com.tortalio.kiosk.ui.activity.BaseIdleActivity;
import com.tortalio.kiosk.utils.IntentUtils;

public abstract class BaseDebugActivity extends BaseIdleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBackButton();
    }

    @Override
    protected void onIdleShowHomeScreen() {
        destroyDebugActivity();
    }

    /**
     * Final and true, so no debug subclass can opt out of the screen-saver handler that triggers
     * these exits.
     */
    @Override
    protected final boolean isInitScreenSaverHandler() {
        return true;
    }

    @Override
    protected void showScreenSaver() {
        destroyDebugActivity();
    }

    @Override
    protected void onScreenSaverResultCanceled() {
        super.onScreenSaverResultCanceled();
        destroyDebugActivity();
    }

    protected void destroyDebugActivity() {
        IntentUtils.launchSplash(mContext);
    }
}
