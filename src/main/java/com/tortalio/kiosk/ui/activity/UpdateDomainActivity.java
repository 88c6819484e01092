/*
 * Lets the user point the kiosk at a different server domain. Tapping Update trims the entered
 * domain, rejects an empty one and treats the stored domain as already verified. Any other domain
 * goes to APIClient.getEnvironment, and the reply is parsed into an EnvironmentModel. A valid
 * environment leads to a confirmation dialog; accepting it wipes the database, local files and
 * settings, then stores the new domain as both account and current domain, saves the environment
 * JSON and relaunches the splash flow. Back navigation also relaunches the splash instead of
 * returning to the previous screen.
 */
package com.tortalio.kiosk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.api.json.JSONClient;
import com.tortalio.kiosk.model.EnvironmentModel;
import com.tortalio.kiosk.model.api.APIEnvironmentModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.dialog.AppAlertDialogs;
import com.tortalio.kiosk.utils.AnimUtils;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class UpdateDomainActivity extends BaseActivity {
    private static final String LOG_CLASS = UpdateDomainActivity.class.getSimpleName();

    //Views
    private TextView tvDomainLabel;
    private EditText etDomain;
    private Button bUpdate;
    /**
     * rlProgressBar covers the form while a verification is pending; each exit path of the Update
     * action hides it again.
     */
    private RelativeLayout rlProgressBar;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(R.layout.activity_update_domain);
        enableBackButton();
    }

    @Override
    public void configData() {
        super.configData();
        setTitle(getString(R.string.txt_update_domain));
    }

    @Override
    public void findView() {
        super.findView();
        tvDomainLabel = findViewById(R.id.tv_domain_label);
        etDomain = findViewById(R.id.et_domain);
        bUpdate = findViewById(R.id.b_update);
        rlProgressBar = findViewById(R.id.layout_progress_bar);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void configView() {
        super.configView();

        rlProgressBar.setVisibility(View.GONE);
        ViewUtils.setColorFilterOnDrawable(progressBar.getIndeterminateDrawable(), getThemeBGColor());
        tvDomainLabel.setText(R.string.txt_update_domain);
        etDomain.setHint(R.string.txt_enter_domain);
        etDomain.setText(SettingHelper.getAccountDomain(mContext));

        ViewUtils.setThemeProperty(bUpdate, LocalizeStringUtils.getString(mContext, R.string.txt_update), getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        AnimUtils.clickAnim(bUpdate, AnimUtils.ClickAnimType.ZOOM_IN_ZOOM_OUT, v -> {
            rlProgressBar.setVisibility(View.VISIBLE);
            // The spinner is shown before validation, so each early return below must hide it.
            String domain = etDomain.getText().toString().trim();
            if (TextUtils.isEmpty(domain)) {
                toast("Empty Domain");
                rlProgressBar.setVisibility(View.GONE);
                return;
            }

            // Re-entering the stored domain skips the request; the null model tells
            // onVerificationSuccess to report it only as already verified.
            if (domain.equals(SettingHelper.getAccountDomain(mContext))) {
                onVerificationSuccess(domain, null, null);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("domain", domain);
            APIClient.getEnvironment(mContext, bundle, (result, tag) -> {
                runOnUiThread(() -> {
                    // API_CLIENT_FAILED marks a failed request; any other result is treated as the
                    // environment JSON.
                    if (API_CLIENT_FAILED.equals(result)) {
                        onVerificationFailed("Api Failed.");
                    } else {
                        EnvironmentModel environmentModel = EnvironmentModel.parse(APIEnvironmentModel.parse(result));
                        if (environmentModel == null || environmentModel.isInvalidEnvironment()) {
                            // A parse that yields no model passes an empty error, which
                            // onVerificationFailed shows as a plain failure message.
                            onVerificationFailed(environmentModel == null ? "" : environmentModel.getErrorMsg());
                        } else {
                            onVerificationSuccess(domain, environmentModel, result);
                        }
                    }
                });
            }, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        });
    }

    private void onVerificationSuccess(String domain, EnvironmentModel environmentModel, String environmentJson) {
        if (environmentModel == null) {
            toast("Already Verified");
            rlProgressBar.setVisibility(View.GONE);
            return;
        }

        // The confirmation dialog is half the screen width with wrap-content height, for example
        // 540 px on a 1080 px wide display.
        int width = DeviceUtils.getWidth(mContext) / 2;
        AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                environmentModel.getName() + " ( " + environmentModel.getEnv() + " )",
                "Are you sure you want to change server.",
                "Ok",
                "Cancel",
                view -> {
                    // Database and storage cleanup run off the UI thread; settings and navigation
                    // follow on the UI thread only after both calls return.
                    ViewUtils.runOnBgThread(() -> {
                        DatabaseClient.cleanDatabase(mContext, true);
                        FileUtils.forceCleanStorage(mContext);
                        ViewUtils.runOnUiThread(() -> {
                            toast("Verified");
                            rlProgressBar.setVisibility(View.GONE);
                            // Settings are cleared before the new domain is written, so the domain
                            // values survive the clear; setting account and current domain to the
                            // same value makes them match on the next RegisterActivity check.
                            SettingHelper.spHelper.clear(mContext);

                            SettingHelper.setAccountDomain(mContext, domain);
                            SettingHelper.setCurrentDomain(mContext, domain);
                            JSONClient.setEnvironment(mContext, environmentJson);

                            // handleOnBackPressed relaunches the splash, which starts the load
                            // chain against the new server.
                            handleOnBackPressed();
                        });
                    });
                },
                view -> {
                    // Cancelling only reports and hides the spinner; nothing has been cleared at
                    // this point.
                    onVerificationFailed("Canceled By User.");
                });
    }

    private void onVerificationFailed(String error) {
        // An empty error gives just "Verification Failed"; otherwise the message reads, for
        // example, "Verification Failed Error = Api Failed.".
        toast("Verification Failed" + (TextUtils.isEmpty(error) ? "" : " Error = " + error));
        rlProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void handleOnBackPressed() {
        IntentUtils.launchSplash(mContext);
    }
}
