/*
 * Relaunches this app whenever a broadcast reaches the receiver. BootCompleteReceiver also calls
 * launchApp directly.
 */
package com.tortalio.kiosk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppLaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            // The intent's action is never checked, so any delivered broadcast triggers a launch,
            // including the boot alarm.
            launchApp(context, context.getPackageName());
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The intent is null when the package has no launcher activity, and then nothing starts.
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }
}
