/*
 * Application-wide hub for the kiosk. It installs itself as the default crash handler and as the
 * activity lifecycle listener, buffers key presses into text lines, and turns network changes into
 * broadcasts. Lifecycle callbacks track the last resumed activity and whether any activity is
 * visible. When the last visible activity stops, AppAutoLaunchService is started, and the next
 * resume stops it again. A crash, or an explicit launchIntent call, schedules SplashActivity
 * through AlarmManager about 100 ms ahead and then ends the process.
 */
package com.tortalio.kiosk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tortalio.kiosk.model.api.APIOrder;
import com.tortalio.kiosk.model.api.APIUserModel;
import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;
import com.tortalio.kiosk.performance.PerformanceMonitor;
import com.tortalio.kiosk.receiver.ConnectivityReceiver;
import com.tortalio.kiosk.service.AppAutoLaunchService;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.ui.helper.SimpleRegisterHelper;
import com.tortalio.kiosk.ui.listener.ICheckBoxFilterCallback;
import com.tortalio.kiosk.ui.listener.ISelectCallback;
import com.tortalio.kiosk.ui.listener.ITextInputCallback;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.TimeUtils;
import com.tortalio.kiosk.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class VirtuSupplyKiosk extends Application implements Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler {
    public static final String ACTION_APP_AUTO_LAUNCH = "com.virtupaper.android.kiosk.APP_AUTO_LAUNCH";

    private Activity mCurrentActivity = null;
    /**
     * Set to the last activity that reached onResumed and never cleared afterwards, so readers
     * check isFinishing before using it.
     */
    private Activity activity;

    /**
     * Shared registries reached through the Application instance; textInputCallbacks receives each
     * text line that the key buffer produces.
     */
    public SimpleRegisterHelper<ITextInputCallback> textInputCallbacks;
    public SimpleRegisterHelper<ICheckBoxFilterCallback> checkBoxFilterCallbacks;
    public SimpleRegisterHelper<ISelectCallback> selectCallbacks;
    public final ArrayList<CheckBoxButtonModel> checkBoxButtonModels = new ArrayList<>();

    /**
     * isServiceRunning stops registerService from starting the service twice; isActivityVisible is
     * true between resume and pause; appCrash becomes true once uncaughtException runs.
     */
    private boolean isServiceRunning;
    private boolean isActivityVisible;
    private boolean appCrash;

    public APIOrder apiOrder;
    public APIUserModel apiUser;

    @Override
    public void onCreate() {
        super.onCreate();
        isActivityVisible = false;
        appCrash = false;
        // Any thread without its own handler now ends up in uncaughtException, which restarts the
        // app.
        Thread.setDefaultUncaughtExceptionHandler(this);
        registerActivityLifecycleCallbacks(this);
        textInputCallbacks = new SimpleRegisterHelper<>();
        checkBoxFilterCallbacks = new SimpleRegisterHelper<>();
        selectCallbacks = new SimpleRegisterHelper<>();
        // The buffer, handler and runnable must exist before any key event reaches onKeyDown.
        textInputScannedData = new StringBuilder();

        // Uses the main looper, so the flush runs on the UI thread where callbacks can touch
        // views.
        textInputHandler = new Handler(Looper.getMainLooper());
        textInputRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs once no key has arrived for 500 ms; trim drops surrounding whitespace and
                // control characters such as a trailing newline.
                final String text = textInputScannedData.toString().trim();
                // With no resumed activity, or a finishing one, the text is dropped rather than
                // delivered, but the buffer is still cleared below.
                if (activity != null && !activity.isFinishing()) {
                    System.out.println("text = " + text);
                    textInputCallbacks.notifyCallback(callback -> callback.handleTextInput(text));
                }
                textInputScannedData.setLength(0);
            }
        };

        // Clearing first leaves exactly one toast callback in this static registry, even if a
        // registration remains from earlier in the same process.
        ConnectivityReceiver.clearCallbacks();
        ConnectivityReceiver.registerCallback(new ConnectivityReceiver.ConnectivityCallback() {
            @Override
            public void onNetworkConnectivityChange(boolean connected) {
                ToastUtils.toast(getApplicationContext(), connected ? "Online" : "Offline");
            }
        });
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty request matches any network, so gaining or losing each network sends a
        // CONNECTIVITY_ACTION broadcast.
        NetworkRequest request = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                sendBroadcast(getConnectivityIntent());
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                sendBroadcast(getConnectivityIntent());
            }
        });

        startPerformanceMonitor();
    }

    private PerformanceMonitor performanceMonitor;

    /**
     * Stops any earlier monitor, then logs to a new CSV in a logs folder under the public download
     * directory, named after the current time. Any exception is swallowed and the app keeps
     * running without monitoring; if the failure comes after construction, the field still holds
     * the unstarted monitor.
     */
    private void startPerformanceMonitor() {
        stopPerformanceMonitor();
        try {
            performanceMonitor = new PerformanceMonitor(this);
            File logsDir = new File(FileUtils.getPublicDownloadDir(this), "logs");
            logsDir.mkdir();
            File file = new File(logsDir, TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_9) + ".csv");
            file.createNewFile();
            performanceMonitor.startMonitoring(file.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    /**
     * With no monitor this only leaves the field null, so it can be called at any time.
     */
    private void stopPerformanceMonitor() {
        if (performanceMonitor != null) {
            performanceMonitor.stopMonitoring();
        }
        performanceMonitor = null;
    }

    private Intent getConnectivityIntent() {
        return new Intent(ConnectivityReceiver.CONNECTIVITY_ACTION);
    }

    private Handler textInputHandler;
    private StringBuilder textInputScannedData;
    private Runnable textInputRunnable;

    /**
     * Not an Activity override: it handles key events passed in. Each printing key is appended,
     * and every key-down reschedules the flush, so a burst with gaps under 500 ms becomes one
     * line. For example, keys 1, 2, 3 and Enter, 50 ms apart, deliver "123" 500 ms after Enter.
     * Every ACTION_DOWN returns true, non-printing keys included.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.isPrintingKey()) {
                char inputChar = (char) event.getUnicodeChar();
                textInputScannedData.append(inputChar);
            }
            textInputHandler.removeCallbacks(textInputRunnable);
            textInputHandler.postDelayed(textInputRunnable, 500);
            return true;
        }
        return false;
    }

    /**
     * Key-up events are never consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        isActivityVisible = true;
        // A visible activity means the auto-launch service is not needed, so it is stopped on each
        // resume.
        unRegisterService();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isActivityVisible = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Android pauses the old activity, resumes the new one and only then stops the old one.
        // While switching screens the flag is therefore already true again here, and the service
        // starts only when nothing has resumed.
        if (!isActivityVisible) {
            registerService();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        appCrash = true;
        FirebaseCrashlytics.getInstance().recordException(e);
        launchIntent();
    }

    /**
     * Starts the service at most once until unRegisterService resets the flag, and not at all
     * after a crash in this process.
     */
    private void registerService() {
        if (!isServiceRunning) {
            if (!appCrash) {
                isServiceRunning = true;
                startService(new Intent(getApplicationContext(), AppAutoLaunchService.class));
            }
        }
    }

    private void unRegisterService() {
        isServiceRunning = false;
        stopService(new Intent(getApplicationContext(), AppAutoLaunchService.class));
    }

    /**
     * While an activity is resumed this does nothing.
     */
    public void launchIntentIfNotVisible() {
        if (isActivityVisible) {
            return;
        }
        launchIntent();
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes SplashActivity the root of a fresh task. The alarm
     * is held by the system outside this process, so the splash screen still opens about 100 ms
     * later, after System.exit(2) has ended the process.
     */
    public void launchIntent() {
        Context context = VirtuSupplyKiosk.this.getApplicationContext();
        Intent startIntent = new Intent(context, SplashActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        startIntent.addFlags(flags);
        // Request code 0 with FLAG_IMMUTABLE; newer Android versions require a mutability flag on
        // every PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        if (activity != null) {
            activity.finish();
        }
        System.exit(2);
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopPerformanceMonitor();
    }
}
