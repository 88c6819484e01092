/*
 * Shows the kiosk's registration screen, which SplashActivity opens when kiosk registration fails.
 * configView first compares the stored account domain with the current domain. When both are set
 * and differ, it hides the content, shows a spinner and asks APIClient.initDomain to set up the
 * account domain, re-running configView on success or showing an error text on failure. Otherwise
 * it fills the scroll view with device details, the kiosk access code and the Start and Demo
 * buttons. Start relaunches the splash flow after finishing the task's activities, Demo first
 * registers a demo kiosk through APIClient.addKioskDemo, and a hidden multi-tap area opens
 * UpdateDomainActivity when the domain is editable.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIClientCallBack;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.dialog.AppAlertDialogs;
import com.tortalio.kiosk.ui.listener.MultiTapDetector;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ScaleFactorUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.TimeUtils;
import com.tortalio.kiosk.utils.ViewUtils;
import com.tortalio.kiosk.utils.WifiUtils;

public class RegisterActivity extends BaseActivity {
    private static final String LOG_CLASS = RegisterActivity.class.getSimpleName();

    //Views
    private ScrollView sv;
    private TextView tvKioskInfo, tvKioskCodeLabel, tvKioskCode, tvError;
    private Button bKioskStartBtn, bKioskStartDemoBtn;
    /**
     * layoutError serves both as the domain-initialisation progress and error panel in configView
     * and as a busy overlay while the demo request runs.
     */
    private RelativeLayout layoutError, rlHiddenSettings;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(R.layout.activity_register);
    }

    @Override
    public void findView() {
        super.findView();
        sv = findViewById(R.id.scroll_view);
        tvKioskInfo = findViewById(R.id.tv_kiosk_info);
        tvKioskCodeLabel = findViewById(R.id.tv_kiosk_code_label);
        tvKioskCode = findViewById(R.id.tv_kiosk_code);
        bKioskStartBtn = findViewById(R.id.b_kiosk_start);
        bKioskStartDemoBtn = findViewById(R.id.b_kiosk_start_demo);
        layoutError = findViewById(R.id.layout_error);
        progressBar = findViewById(R.id.progress_bar);
        tvError = findViewById(R.id.error_msg);
        rlHiddenSettings = findViewById(R.id.rl_hidden_settings);
    }

    @Override
    public void configView() {
        String domain = SettingHelper.getAccountDomain(mContext);
        String currentDomain = SettingHelper.getCurrentDomain(mContext);

        // The normal screen is shown when either domain is unset or both match; for example domain
        // "a" with current domain "a", or with an empty current domain, takes this branch, while
        // "a" against "b" takes the initialisation branch below.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(currentDomain) || domain.equals(currentDomain)) {
            layoutError.setVisibility(View.GONE);
            sv.setVisibility(View.VISIBLE);

            setKioskInfo();

            tvKioskCodeLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_kiosk_code, LocalizeStringUtils.TextType.ALL_CAPS));
            tvKioskCode.setText(SettingHelper.getKioskAccessCode(mContext).toUpperCase());

            // The theme background and text colours are passed in opposite order for the two
            // buttons, so Demo is styled as the inverse of Start.
            ViewUtils.setThemeProperty(bKioskStartBtn, LocalizeStringUtils.getString(mContext, R.string.txt_start), getThemeBGColor(), getThemeTextColor(), null);
            ViewUtils.setThemeProperty(bKioskStartDemoBtn, LocalizeStringUtils.getString(mContext, R.string.txt_demo), getThemeTextColor(), getThemeBGColor(), null);

            // The hidden settings area exists only when the domain may be edited, so the way into
            // UpdateDomainActivity is absent otherwise.
            if (SettingHelper.isDomainEditable(mContext)) {
                rlHiddenSettings.setVisibility(View.VISIBLE);
                addHiddenFiveTapButton();
            } else {
                rlHiddenSettings.setVisibility(View.GONE);
            }

        } else {
            sv.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
            ViewUtils.setColorFilterOnDrawable(progressBar.getIndeterminateDrawable(), getThemeBGColor());
            progressBar.setVisibility(View.VISIBLE);

            // The callback reports only through onApiClientSuccess with a result string, so
            // success and failure are told apart by comparing that string with API_CLIENT_SUCCESS.
            APIClient.initDomain(mContext, domain, new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String result, ApiTag tag) {
                    // View changes are posted to the UI thread because the callback is not assumed
                    // to arrive on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (API_CLIENT_SUCCESS.equals(result)) {
                                // Re-running configView checks the domains again against the
                                // settings as they stand after initialisation, switching to the
                                // normal screen once they agree; if they still differ, another
                                // initDomain request is made.
                                configView();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                tvError.setVisibility(View.VISIBLE);

                                String txt = LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong);

                                // The tag tells which request in the initialisation failed;
                                // REGISTER and GET_ENVIRONMENT get fixed messages and any other
                                // tag keeps the localised generic error.
                                switch (tag) {
                                    case REGISTER:
                                        txt = "Registration Failed.";
                                        break;
                                    case GET_ENVIRONMENT:
                                        txt = "Environment not initialised";
                                        break;
                                }

                                tvError.setText(txt);
                            }
                        }
                    });
                }
            }, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        }

        // This check runs after either branch, so the unsupported-device dialog can appear over
        // the normal screen or while domain initialisation is still running; its message lists
        // device id, package and version so the device can be identified.
        if (TextUtils.isEmpty(SettingHelper.getKioskAccessCode(mContext))) {
            showError("Your Device not supported!", "Device Id : " + DeviceUtils.getDeviceUID(mContext) + "\n" +
                    "Package : " + getPackageName() + "\n" +
                    "Version Code : " + DeviceUtils.getVersionCodeAsString(mContext) + "\n" +
                    "Version Name : " + DeviceUtils.getVersionName(mContext));
        }
    }

    /**
     * Shows an alert whose Retry button restarts the splash flow; the empty second label leaves no
     * negative action, and the dialog is posted with runOnUiThread so the method can be called
     * from any thread.
     */
    private void showError(String title, String message) {
        runOnUiThread(() -> {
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

    private void addHiddenFiveTapButton() {
        // Clearing first keeps a second configView pass, such as the one after domain
        // initialisation, from stacking another tap area.
        rlHiddenSettings.removeAllViews();

        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_v_hidden_settings, rlHiddenSettings, false);
        // 48dp is converted to pixels through ScaleFactorUtils and rounded, giving a square touch
        // target anchored to the bottom-right corner of the container.
        int size = Math.round(
                ScaleFactorUtils.getSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 48.0F));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlHiddenSettings.addView(v, params);

        // MultiTapDetector runs the action only after SETTINGS_TAP_COUNT taps on this view, and
        // the action opens UpdateDomainActivity on top of this screen.
        v.setOnTouchListener(new MultiTapDetector(SETTINGS_TAP_COUNT, () -> startActivity(new Intent(mContext, UpdateDomainActivity.class))));
    }

    /**
     * Builds the multi-line info text by appending one labelled line per item to the
     * online/offline status line, leaving out optional items that have no value.
     */
    private void setKioskInfo() {
        String version = LocalizeStringUtils.getString(mContext, R.string.txt_version);
        String build = LocalizeStringUtils.getString(mContext, R.string.txt_build);
        String git = getResources().getString(R.string.git_commit);
        String buildTime = getResources().getString(R.string.build_date);
        String macAddressLan = LocalizeStringUtils.getString(mContext, R.string.txt_mac_address_lan);
        String macAddressWifi = LocalizeStringUtils.getString(mContext, R.string.txt_mac_address_wifi);
        String ipAddress = getResources().getString(R.string.txt_ip_address_v4);
        String txtKioskId = getResources().getString(R.string.txt_kiosk_id);
        String txtDisplay = getResources().getString(R.string.txt_display);
        String txtTime = getResources().getString(R.string.txt_time);
        String txtFCM = getResources().getString(R.string.txt_fcm);
        String txtEnabled = getResources().getString(R.string.txt_enabled);
        String txtDisabled = getResources().getString(R.string.txt_disabled);

        String info = LocalizeStringUtils.getString(mContext, WifiUtils.isInternetAccess(mContext) ? R.string.txt_online : R.string.txt_offline);
        info += "\n" + txtKioskId + ": " + SettingHelper.getKioskId(mContext);
        info += "\n" + version + ": " + DeviceUtils.getVersionName(mContext) + " (" + DeviceUtils.getVersionCode(mContext) + ")";
        // The build line appears only when a commit id is set, and the build time is appended only
        // inside it; for commit "abc" and an empty build time the line reads "Build: abc", and a
        // build time alone is never shown.
        if (!StringUtils.isEmptyString(git)) {
            info += "\n" + build + ": " + git;
            if (!StringUtils.isEmptyString(buildTime)) {
                info += " (" + buildTime + ")";
            }
        }

        // The display line reads width x height (dpi @ density), for example "1080 x 1920 (480 @
        // 3.0)".
        info += "\n" + txtDisplay + ": " + DeviceUtils.getWidth(mContext) + " x " + DeviceUtils.getHeight(mContext) + " (" + DeviceUtils.getDensityDpi(mContext) + " @ " + DeviceUtils.getDensity(mContext) + ")";
        info += "\n" + txtTime + ": " + TimeUtils.getMillisAsText(System.currentTimeMillis(), TimeUtils.Pattern.PATTERN_7);

        // Each address lookup reuses the address variable and adds a line only when the value is
        // non-empty, so a device without a LAN address simply has no LAN line.
        String address = DeviceUtils.getMACAddress(DeviceUtils.MacType.LAN);
        if (!TextUtils.isEmpty(address)) {
            info += "\n" + macAddressLan + ": " + address;
        }

        address = DeviceUtils.getMACAddress(DeviceUtils.MacType.WIFI);
        if (!TextUtils.isEmpty(address)) {
            info += "\n" + macAddressWifi + ": " + address;
        }

        address = DeviceUtils.getIPAddress(true);
        if (!TextUtils.isEmpty(address)) {
            info += "\n" + ipAddress + ": " + address;
        }

        // FCM is reported as enabled whenever any token is stored, whatever its value.
        info += "\n " + txtFCM + " (" + (TextUtils.isEmpty(SettingHelper.getFCMToken(mContext)) ? txtDisabled : txtEnabled) + ")";

        String environmentEnv = SettingHelper.getEnvEnv(mContext);
        String environmentName = SettingHelper.getEnvName(mContext);
        // The environment line is added when either value is set, so one part can be blank; name
        // "Main" with no env gives "Main ()".
        if (!TextUtils.isEmpty(environmentEnv) || !TextUtils.isEmpty(environmentName)) {
            info += "\n" + environmentName + " (" + environmentEnv + ")";
        }

        tvKioskInfo.setText(info);
    }

    @Override
    public void setListener() {
        // finishAffinity clears this task's activities before the splash is launched, so back
        // navigation cannot return to the registration screen.
        bKioskStartBtn.setOnClickListener(v -> {
            finishAffinity();
            IntentUtils.launchSplash(mContext);
        });

        bKioskStartDemoBtn.setOnClickListener(v -> {
            // Disabling the button and showing layoutError block repeated taps while the demo
            // request runs; both are restored only on failure, since success leaves the screen.
            bKioskStartDemoBtn.setEnabled(false);
            layoutError.setVisibility(View.VISIBLE);

            APIClient.addKioskDemo(mContext, new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String result, ApiTag apiTag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the initDomain callback, the demo result is compared ignoring
                            // case.
                            if (API_CLIENT_SUCCESS.equalsIgnoreCase(result)) {
                                finishAffinity();
                                IntentUtils.launchSplash(mContext);
                            } else {
                                bKioskStartDemoBtn.setEnabled(true);
                                layoutError.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        });
    }
}
