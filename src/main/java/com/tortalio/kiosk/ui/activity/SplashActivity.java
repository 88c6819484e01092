/*
 * Runs the start-up chain that loads server data before opening the main screen: getEnvironment,
 * registerKiosk, getAccount and getMenu each call the next on success, and getMenu ends by
 * launching the main activity. The optional "props" bundle steers the run. When call_all_api is
 * false, each of the first three steps skips its request if usable data is already stored, and
 * clear_cart decides whether the cart is emptied and is passed on to the main activity.
 * Environment, account and menu failures show a Retry dialog that restarts this activity, while a
 * registration failure opens RegisterActivity.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.integration.fcm.MyFirebaseMessagingService;
import com.tortalio.kiosk.model.EnvironmentModel;
import com.tortalio.kiosk.model.db.DBAppModeModel;
import com.tortalio.kiosk.performance.PerformanceMonitor;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.dialog.AppAlertDialogs;
import com.tortalio.kiosk.ui.helper.GetDataFromServer;
import com.tortalio.kiosk.ui.utils.PermissionUtils;
import com.tortalio.kiosk.ui.view.CustomProgressBar;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class SplashActivity extends BaseActivity {
    private static final String LOG_CLASS = SplashActivity.class.getSimpleName();

    //Views
    public CustomProgressBar pb;

    //Variable
    private boolean callAllApi, clearCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PerformanceMonitor.clearLogFiles(mContext, 0, 30);

        this.callAllApi = true;
        this.clearCart = true;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("props");
            if (bundle != null) {
                // Keys missing from the bundle fall back to true, so a bundle holding only
                // clear_cart=false still calls every API.
                callAllApi = bundle.getBoolean("call_all_api", true);
                clearCart = bundle.getBoolean("clear_cart", true);
            }
        }

        if (clearCart) {
            DatabaseClient.clearCart(mContext);
        }

        MyFirebaseMessagingService.saveFcmToken(mContext);

        pb = findViewById(R.id.progress_bar);
        ViewUtils.setColorFilterOnDrawable(pb.getIndeterminateDrawable(), getThemeBGColor());
        pb.setVisibility(View.VISIBLE);

        // The chain starts here; getEnvironment may stop early to request permissions and is
        // re-entered from onActivityResult.
        getEnvironment();
    }

    private void getEnvironment() {
        if (!isPermissionGranted()) {
            return;
        }

        boolean fetchFromServer = true;
        // With call_all_api false, the environment request is made only when the stored
        // environment fails its validity check.
        if (!callAllApi) {
            fetchFromServer = EnvironmentModel.parse(mContext).isInvalidEnvironment();
        }

        if (fetchFromServer) {
            GetDataFromServer.getEnvironment(mContext, APIThread.THREAD_TYPE.FOREGROUND_THREAD, new GetDataFromServer.Callback() {
                @Override
                public void onSuccess(ApiTag apiTag) {
                    registerKiosk();
                }

                @Override
                public void onFail(ApiTag apiTag, String error) {
                    showError("Environment Error",
                            "Environment not found or server unreachable\n" +
                                    "Please Try Later Or check your internet connection.");
                }
            });

        } else {
            registerKiosk();
        }
    }

    private void registerKiosk() {
        boolean fetchServer = true;

        // A stored API token counts as proof of earlier registration, so registration is skipped
        // only when a token exists and call_all_api is false.
        if (!callAllApi) {
            String token = SettingHelper.getApiToken(mContext);
            if (!TextUtils.isEmpty(token)) {
                fetchServer = false;
            }
        }

        if (fetchServer) {
            GetDataFromServer.registerKiosk(mContext, APIThread.THREAD_TYPE.FOREGROUND_THREAD, new GetDataFromServer.Callback() {
                @Override
                public void onSuccess(ApiTag apiTag) {
                    getAccount();
                }

                @Override
                public void onFail(ApiTag apiTag, String error) {
                    // A registration failure hands over to RegisterActivity instead of showing a
                    // retry dialog, and this activity is not finished here.
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    startActivity(intent);
                }
            });

        } else {
            getAccount();
        }
    }

    private void getAccount() {
        boolean fetchServer = true;
        if (!callAllApi) {
            int accountId = SettingHelper.getAccountId(mContext);
            // An account id of 0 or below counts as missing without a database lookup, so the
            // request is made; a positive id is skipped only if its local record exists.
            Object account = accountId > 0 ? DatabaseClient.getAccount(mContext, accountId) : null;
            if (account != null) {
                fetchServer = false;
            }
        }

        if (fetchServer) {
            GetDataFromServer.getAccount(mContext, APIThread.THREAD_TYPE.FOREGROUND_THREAD, new GetDataFromServer.Callback() {
                @Override
                public void onSuccess(ApiTag apiTag) {
                    getMenu();
                }

                @Override
                public void onFail(ApiTag apiTag, String error) {
                    showError("Account Error",
                            "Account not found or server unreachable\n" +
                                    "Please Try Later Or check your internet connection.");
                }
            });

        } else {
            getMenu();
        }
    }

    private void getMenu() {
        // This step ignores call_all_api: the menu is always fetched unless the stored app mode is
        // a web mode with a URL, in which case the main activity opens directly.
        String mode = SettingHelper.getAppMode(mContext);
        if (!TextUtils.isEmpty(mode)) {

            DBAppModeModel appMode = DatabaseClient.getAppMode(mContext, mode);
            if (appMode != null && "web".equals(appMode.type) && !TextUtils.isEmpty(appMode.url)) {
                pb.stop();
                pb.setVisibility(View.GONE);
                // The cart flag is forwarded, so the main activity gets the same clear_cart value
                // this run used.
                IntentUtils.launchMainActivity(mContext, true, clearCart);
                return;
            }
        }

        GetDataFromServer.getMenu(mContext, APIThread.THREAD_TYPE.FOREGROUND_THREAD, new GetDataFromServer.Callback() {
            @Override
            public void onSuccess(ApiTag apiTag) {
                pb.stop();
                pb.setVisibility(View.GONE);
                IntentUtils.launchMainActivity(mContext, true, clearCart);
            }

            @Override
            public void onFail(ApiTag apiTag, String error) {
                LogUtils.sysLog(false, LOG_CLASS, "Menu api error = { " + error + " }");
                showError("Menu Error",
                        "Menu not found or server unreachable\n" +
                                "Please Try Later Or check your internet connection.");
            }
        });
    }

    /**
     * Hides the spinner and shows a Retry dialog that relaunches the splash flow from the start;
     * it is posted to the UI thread because request callbacks call it.
     */
    private void showError(String title, String message) {
        runOnUiThread(() -> {
            pb.setVisibility(View.GONE);
            AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
                    getAlertDialogWidth(),
                    getAlertDialogHeight(),
                    title,
                    message,
                    "Retry",
                    "",
                    view -> {
                        IntentUtils.launchSplash(mContext);
                    },
                    null);
        });
    }

    private boolean isPermissionGranted() {
        // PermissionActivity is opened for a result only on Android 6.0 and later, where
        // permissions are granted at run time; on older versions the check returns true.
        if (!PermissionUtils.isAllPermissionGranted(mContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(mContext, PermissionActivity.class), REQUEST_PERMISSION_ACTIVITY);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chain resumes whatever the result code; if permissions are still missing,
        // getEnvironment opens PermissionActivity again.
        if (requestCode == REQUEST_PERMISSION_ACTIVITY) {
            getEnvironment();
        }
    }
}
