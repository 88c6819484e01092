/*
 * Adds an hourly background sync to each screen and, on demo kiosks, a floating overlay button
 * that opens a demo dialog. Unless enableAutoSync is overridden to return false, the activity
 * registers its callback on create with a process-wide timer on the main looper. Each tick asks
 * the server for the environment, then registers the kiosk, then fetches the account; each step
 * starts only after the previous one succeeds, and a full chain ends in onCompleteAutoSyncCatalog.
 * A failure is only logged and stops the chain until the next tick. onDestroy unregisters the
 * callback.
 */
package com.tortalio.kiosk.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.dialog.DemoDialog;
import com.tortalio.kiosk.ui.helper.GetDataFromServer;
import com.tortalio.kiosk.ui.view.FloatingWidget;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.TimeUtils;

public abstract class BaseAutoSyncAccountActivity extends BaseIdleActivity {
    private static final String TAG = "BaseAutoSyncAccountActivity";
    private static final boolean DEBUG = false;

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour between ticks.
     */
    private static final long AUTO_SYNC_DELAY = 60 * 60 * 1000L;

    private View demoContentView;

    /**
     * Kept so onDestroy can pass the same instance, because stopAutoSync compares by reference.
     */
    private Runnable autoSyncCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableAutoSync()) {
            initAutoSync();
        }
    }

    private void initAutoSync() {
        LogUtils.sysLog(DEBUG, TAG, "BaseAutoSyncAccountActivity.initAutoSync");
        LogUtils.sysLog(DEBUG, TAG, "currentTimeMillis = " + TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_1));
        // Registering replaces any callback another screen left in the shared slot, so only the
        // most recently registered screen's callback runs on a tick.
        AutoSyncUtils.startAutoSync(autoSyncCallback = new Runnable() {
            @Override
            public void run() {
                autoSyncProject();
            }
        });
    }

    private void autoSyncProject() {
        LogUtils.sysLog(DEBUG, TAG, "currentTimeMillis = " + TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_1));
        getEnvironment();
    }

    private void getEnvironment() {
        LogUtils.sysLog(DEBUG, TAG, "BaseAutoSyncAccountActivity.getEnvironment");
        GetDataFromServer.getEnvironment(mContext, APIThread.THREAD_TYPE.BACKGROUND_THREAD, new GetDataFromServer.Callback() {
            @Override
            public void onSuccess(ApiTag apiTag) {
                LogUtils.sysLog(DEBUG, TAG, "apiTag = " + apiTag);
                registerKiosk();
            }

            // A failed request ends this tick's chain; nothing retries before the next tick an
            // hour later.
            @Override
            public void onFail(ApiTag apiTag, String reason) {
                LogUtils.sysLog(DEBUG, TAG, "apiTag = " + apiTag + ", reason = " + reason);
            }
        });
    }

    private void registerKiosk() {
        LogUtils.sysLog(DEBUG, TAG, "BaseAutoSyncAccountActivity.registerKiosk");
        GetDataFromServer.registerKiosk(mContext, APIThread.THREAD_TYPE.BACKGROUND_THREAD, new GetDataFromServer.Callback() {
            @Override
            public void onSuccess(ApiTag apiTag) {
                LogUtils.sysLog(DEBUG, TAG, "apiTag = " + apiTag);
                getAccount();
            }

            @Override
            public void onFail(ApiTag apiTag, String reason) {
                LogUtils.sysLog(DEBUG, TAG, "apiTag = " + apiTag + ", reason = " + reason);
            }
        });
    }

    private void getAccount() {
        LogUtils.sysLog(DEBUG, TAG, "BaseAutoSyncAccountActivity.getAccount");
        GetDataFromServer.getAccount(mContext, APIThread.THREAD_TYPE.BACKGROUND_THREAD, new GetDataFromServer.Callback() {
            @Override
            public void onSuccess(ApiTag apiTag) {
                LogUtils.sysLog(DEBUG, TAG, "apiTag = " + apiTag);
                onSyncProject();
            }

            @Override
            public void onFail(ApiTag apiTag, String reason) {
                LogUtils.sysLog(DEBUG, TAG, "apiTag = " + apiTag + ", reason = " + reason);
            }
        });
    }

    public abstract void onCompleteAutoSyncCatalog();

    /**
     * Final, so subclasses react through onCompleteAutoSyncCatalog, which runs only after all
     * three requests have succeeded.
     */
    public final void onSyncProject() {
        LogUtils.sysLog(DEBUG, TAG, "BaseAutoSyncAccountActivity.onSyncProject");
        LogUtils.sysLog(DEBUG, TAG, "currentTimeMillis = " + TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_1));
        onCompleteAutoSyncCatalog();
    }

    @Override
    public void processor() {
        super.processor();
        // Runs after the inherited processor step, so the overlay is laid over content the
        // subclass has already set up.
        addButtonKioskDemoRemove();
    }

    private void addButtonKioskDemoRemove() {
        if (SettingHelper.isKioskDemo(mContext)) {
            // If processor runs again, the earlier overlay is detached first so that overlays do
            // not stack.
            removeDemoContentView();
            // Inflated without a parent; addContentView below places it over the window content,
            // with both sizes set to FILL_PARENT.
            demoContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_demo_kiosk_remove, null, false);

            final FloatingWidget floatingWidget = demoContentView.findViewById(R.id.floating_widget);

            floatingWidget.setVisibility(View.VISIBLE);

            final ImageView demo = demoContentView.findViewById(R.id.demo);
            demo.setColorFilter(getThemeBGColor());

            floatingWidget.setCallback(new FloatingWidget.Callback() {
                @Override
                public void onSingleTap() {
                    // The button stays hidden while the dialog is up. Only the dialog's close
                    // callback shows it again; hide and remove leave it hidden.
                    floatingWidget.setVisibility(View.GONE);
                    DemoDialog.show(dialogContextWrapper, getThemeBGColor(), getThemeTextColor(), new DemoDialog.Callback() {
                        @Override
                        public void hide() {
                        }

                        @Override
                        public void close() {
                            floatingWidget.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void remove() {

                        }
                    });
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            addContentView(demoContentView, layoutParams);

        }
    }

    private void removeDemoContentView() {
        if (demoContentView != null) {
            ViewParent parent = demoContentView.getParent();
            // The view is detached only when it is attached to a ViewGroup; a view that was never
            // added has no parent and is left as is.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(demoContentView);
            }
        }
    }

    protected boolean enableAutoSync() {
        return true;
    }

    /**
     * A destroyed activity's callback is dropped, so the timer neither keeps it nor syncs on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy. With auto sync disabled the field is null, and the shared
        // callback is then cleared only if it is also null.
        AutoSyncUtils.stopAutoSync(autoSyncCallback);
    }

    // Process-wide hourly timer; the latest registered runnable is the one invoked.
    private static class AutoSyncUtils {
        /**
         * These fields are static, so one timer and one callback slot serve every instance of
         * every subclass in the process.
         */
        private static Handler autoSyncHandler;

        private static Runnable autoSyncRunnable;

        private static boolean isAlreadyRunning;

        private static Runnable runnable;

        /**
         * The first call posts the first tick an hour out; later calls only swap the callback.
         * Nothing in this class cancels the timer; a tick without a callback does nothing.
         */
        static void startAutoSync(Runnable runnable) {
            AutoSyncUtils.runnable = runnable;
            // Example: screen A starts the timer at minute 0, and screen B is created at minute 20
            // and only installs its runnable, so B's first sync still happens at minute 60.
            if (isAlreadyRunning) {
                return;
            }
            isAlreadyRunning = true;

            if (autoSyncHandler == null) {
                autoSyncHandler = new Handler(Looper.getMainLooper());
            }
            if (autoSyncRunnable == null) {
                autoSyncRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // stopAutoSync may have emptied the slot; in that case this tick only
                        // reschedules.
                        if (AutoSyncUtils.runnable != null) {
                            AutoSyncUtils.runnable.run();
                        }
                        // Rescheduled after the callback returns, so each tick comes an hour after
                        // the previous callback finished; it runs on the main thread, like the
                        // callback.
                        autoSyncHandler.postDelayed(autoSyncRunnable, AUTO_SYNC_DELAY);
                    }
                };
            }
            autoSyncHandler.postDelayed(autoSyncRunnable, AUTO_SYNC_DELAY);
        }

        static void stopAutoSync(Runnable runnable) {
            if (AutoSyncUtils.runnable == runnable) {
                AutoSyncUtils.runnable = null;
            }
        }
    }
}
