/*
 * On device boot, starts the app in one of two ways. On releases above N_MR1 it sets an immediate
 * alarm that reaches AppLaunchReceiver. On N_MR1 and older it resets the indicator flags in
 * SettingHelper and launches at once.
 */
package com.tortalio.kiosk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.tortalio.kiosk.storage.setting.SettingHelper;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, even though any broadcast aimed at this receiver reaches
        // onReceive.
        if(intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent launchIntent = new Intent(context, AppLaunchReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_MUTABLE);
                // The trigger time is the current elapsed time, so the alarm is due at once, and
                // the WAKEUP type wakes the device to deliver it.
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
            }
            else {
                // Only this older path resets the three indicator flags to false before the
                // launch; the alarm path leaves them as they were.
                SettingHelper.setDisableAllEnableConfigValues(context);
                AppLaunchReceiver.launchApp(context, context.getPackageName());
            }
        }
    }
}
