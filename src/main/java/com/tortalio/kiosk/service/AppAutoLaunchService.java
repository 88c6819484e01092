/*
 * After each start command, waits one minute on the main thread and then calls
 * launchIntentIfNotVisible on the application object. START_STICKY asks the system to recreate the
 * service if it is killed.
 */
package com.tortalio.kiosk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tortalio.kiosk.VirtuSupplyKiosk;
import com.tortalio.kiosk.constant.AppConstants;

public class AppAutoLaunchService extends Service implements AppConstants {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Every start posts its own runnable, so three starts within one minute lead to three
        // calls. The cast inside requires the application class to be VirtuSupplyKiosk, or it
        // throws ClassCastException.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((VirtuSupplyKiosk)getApplicationContext()).launchIntentIfNotVisible();
            }
        }, getDelayTime());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public long getDelayTime() {
        // 1000 ms × 60 = 60,000 ms, the delay passed to postDelayed.
        return 1000 * 60; //1 minute delay
    }

}
