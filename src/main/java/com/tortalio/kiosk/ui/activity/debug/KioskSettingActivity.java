/*
 * Shows a debug screen of kiosk, account, network and device details across two text views,
 * rebuilt in full by setKioskInfo on every configView call. Creation seeds the file counts from
 * shared preferences, sets up the layout and sends an echo request. The echo reply sets the
 * network status, redraws the screen and starts the download count. The count result is copied
 * into the same counts object before a second redraw. The stored account must be present, because
 * isValidActivity gates each redraw and the text builder reads the account fields directly.
 */
package com.tortalio.kiosk.ui.activity.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIClientCallBack;
import com.tortalio.kiosk.misc.utils.DownloadCountUtils;
import com.tortalio.kiosk.model.db.DBAccountModel;
import com.tortalio.kiosk.storage.setting.SPTag;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.TimeUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.HashMap;

public class KioskSettingActivity extends BaseDebugActivity implements APIClientCallBack, DownloadCountUtils.OnCountCompleteCallback {

    private static final String LOG_CLASS = "KioskSettingActivity";
    /**
     * Network states shown at the top of the first panel; getNwStatus renders any unknown value as
     * offline.
     */
    private static final int NW_STATUS_CONNECTING = 0;
    private static final int NW_STATUS_OFFLINE = 1;
    private static final int NW_STATUS_ONLINE = 2;

    private TextView tvKioskInfo1;
    private TextView tvKioskInfo2;

    private DBAccountModel account;
    /**
     * Stays connecting until the echo reply arrives, and only onApiClientSuccess changes it.
     */
    private int nwStatus = NW_STATUS_CONNECTING;
    /**
     * Counts for downloaded files, shown as a percentage. It is assigned only once, in
     * initDataCount, and later results are copied into it in place.
     */
    private DownloadCountUtils.DownloadCountData dataFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts are seeded before the layout is set up because setKioskInfo reads dataFiles
        // without a null check. With no saved values both counts are 0, which shows 0 % ( 0 / 0 ).
        initDataCount();

        setupActivity(R.layout.activity_kiosk_settings);
        // The reply comes back through onApiClientSuccess with tag ECHO; until then the status
        // reads connecting.
        APIClient.echo(mContext, this);
    }

    private void initDataCount() {
        dataFiles = getNewData(
                SettingHelper.spHelper.getInt(mContext, SPTag.KEY_FILE_OFFLINE, 0),
                SettingHelper.spHelper.getInt(mContext, SPTag.KEY_FILE_ALL, 0));
    }

    /**
     * Wraps the two counts in a new holder; the argument order is offline count first, then total.
     */
    private DownloadCountUtils.DownloadCountData getNewData(int offlineCount, int count) {
        final DownloadCountUtils.DownloadCountData data = new DownloadCountUtils.DownloadCountData();
        data.offlineCount = offlineCount;
        data.totalCount = count;

        return data;
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Can yield null when no account matches the stored id, which makes isValidActivity false.
        account = DatabaseClient.getAccount(mContext, SettingHelper.getAccountId(mContext));
    }

    @Override
    public boolean isValidActivity() {
        return account != null;
    }

    @Override
    public void configData() {
        super.configData();
        setTitle("Kiosk Info");
    }

    @Override
    public void findView() {
        tvKioskInfo1 = findViewById(R.id.kiosk_info_1);
        tvKioskInfo2 = findViewById(R.id.kiosk_info_2);
    }

    @Override
    public void configView() {
        tvKioskInfo1.setVisibility(View.VISIBLE);
        tvKioskInfo2.setVisibility(View.VISIBLE);

        // Text is white on a dark screen colour and black otherwise, so it stays readable on
        // either theme.
        if (ViewUtils.isDarkTheme(getScreenColor())) {
            tvKioskInfo1.setTextColor(Color.WHITE);
            tvKioskInfo2.setTextColor(Color.WHITE);
        } else {
            tvKioskInfo1.setTextColor(Color.BLACK);
            tvKioskInfo2.setTextColor(Color.BLACK);
        }

        setKioskInfo();

        tvKioskInfo1.setVisibility(View.VISIBLE);
        tvKioskInfo2.setVisibility(View.VISIBLE);
    }

    /**
     * Builds two multi-line strings with sections separated by blank lines. The first holds
     * network status, kiosk and account; the second holds outlet, branch, device, download,
     * version and environment details. Each entity line has the form label: name (id) (code).
     */
    private void setKioskInfo() {
        String txtAccount = LocalizeStringUtils.getString(mContext, R.string.txt_account);
        String txtKiosk = LocalizeStringUtils.getString(mContext, R.string.txt_kiosk);
        String txtVersion = LocalizeStringUtils.getString(mContext, R.string.txt_version);
        String txtBuild = LocalizeStringUtils.getString(mContext, R.string.txt_build);
        String gitHash = getResources().getString(R.string.git_commit);
        String buildDate = getResources().getString(R.string.build_date);
        LocalizeStringUtils.getString(mContext, R.string.txt_kiosk_code);
        String txtMacAddressLan = LocalizeStringUtils.getString(mContext, R.string.txt_mac_address_lan);
        String txtMacAddressWifi = LocalizeStringUtils.getString(mContext, R.string.txt_mac_address_wifi);
        String txtMacIPAddress = getResources().getString(R.string.txt_ip_address_v4);
        String txtKioskDisplay = getResources().getString(R.string.txt_display);
        String txtKioskTime = getResources().getString(R.string.txt_time);
        getResources().getString(R.string.txt_offline_boot);
        String txtKioskFCM = getResources().getString(R.string.txt_fcm);
        String txtKioskEnabled = getResources().getString(R.string.txt_enabled);
        String txtKioskDisabled = getResources().getString(R.string.txt_disabled);
        String txtBranch = getResources().getString(R.string.txt_branch);
        String txtOutlet = getResources().getString(R.string.txt_outlet);

        StringBuilder kioskInfo = new StringBuilder();

        kioskInfo.append(getNwStatus()).append("\n\n");   // network status
        kioskInfo.append(txtKiosk).append(": ").append(SettingHelper.getKioskName(mContext)).append(" (");
        kioskInfo.append(SettingHelper.getKioskId(mContext)).append(") (");
        kioskInfo.append(SettingHelper.getKioskCode(mContext)).append(")");

        kioskInfo.append("\n\n");   // space
        // Dereferences account directly, relying on the redraw having passed isValidActivity.
        kioskInfo.append(txtAccount).append(": ").append(account.name).append(" (").append(account.id).append(") (").append(account.code).append(")");

        // second panel: outlet, branch and device details
        StringBuilder kioskInfo2 = new StringBuilder();

        // print out outlet & branch
        kioskInfo2.append(txtOutlet).append(": ").append(SettingHelper.getOutletName(this.mContext)).append(" (").append(SettingHelper.getOutletId(this.mContext)).append(") (").append(SettingHelper.getOutletCode(this.mContext)).append(")");

        kioskInfo2.append("\n\n"); // space
        kioskInfo2.append(txtBranch).append(": ").append(SettingHelper.getBranchName(this.mContext)).append(" (").append(SettingHelper.getBranchId(this.mContext)).append(") (").append(SettingHelper.getBranchCode(this.mContext)).append(")");

        kioskInfo2.append("\n\n "); // space
        kioskInfo2.append(txtKioskFCM).append(" (");
        // FCM is reported enabled only when a token is stored; a null or empty token shows
        // disabled.
        kioskInfo2.append(TextUtils.isEmpty(SettingHelper.getFCMToken(mContext)) ? txtKioskDisabled : txtKioskEnabled).append(")");
        // The display line reads width x height followed by (density dpi @ density scale).
        kioskInfo2.append("\n\n").append(txtKioskDisplay).append(": ").append(DeviceUtils.getWidth(mContext)).append(" x ").append(DeviceUtils.getHeight(mContext));
        kioskInfo2.append(" (").append(DeviceUtils.getDensityDpi(mContext)).append(" @ ").append(DeviceUtils.getDensity(mContext)).append(")");
        kioskInfo2.append("\n\n").append(txtKioskTime).append(": ").append(TimeUtils.getMillisAsText(System.currentTimeMillis(), TimeUtils.Pattern.PATTERN_7));

        // Each network line (LAN MAC, Wi-Fi MAC, IPv4) is appended only when the lookup returns a
        // non-empty value, so an absent interface leaves no line.
        String macAddrLan = DeviceUtils.getMACAddress(DeviceUtils.MacType.LAN);
        if (!TextUtils.isEmpty(macAddrLan)) {
            kioskInfo2.append("\n\n").append(txtMacAddressLan).append(": ").append(macAddrLan);
        }

        String macAddrWifi = DeviceUtils.getMACAddress(DeviceUtils.MacType.WIFI);
        if (!TextUtils.isEmpty(macAddrWifi)) {
            kioskInfo2.append("\n\n").append(txtMacAddressWifi).append(": ").append(macAddrWifi);
        }

        String ipAddr = DeviceUtils.getIPAddress(true); // IPv4
        if (!TextUtils.isEmpty(ipAddr)) {
            kioskInfo2.append("\n\n").append(txtMacIPAddress).append(": ").append(ipAddr);
        }
        // Both values come from the fixed input 100 with power 1, so this line always reads Pixel
        // : 100 % , Font : 100 %.
        kioskInfo2.append("\n\n").append("Pixel").append(" : ").append(getScalePercentage(100.0f, 1))
                .append(" ").append(", ")
                .append("Font").append(" : ").append(getScalePercentage(100.0f, 1));

        // print out downloaded files percentage
        kioskInfo2.append("\n\n")
                .append(getDownloadPercentage(dataFiles.offlineCount, dataFiles.totalCount))
                .append(" ")
                .append(LocalizeStringUtils.getString(mContext, dataFiles.isComputed ? R.string.txt_done : R.string.txt_computing));

        // print out version section
        kioskInfo2.append("\n\n").append(txtVersion).append(": ").append(DeviceUtils.getVersionName(mContext)).append(" (");
        kioskInfo2.append(DeviceUtils.getVersionCode(mContext)).append(")");

        // print out git hash
        if (!StringUtils.isEmptyString(gitHash)) {
            kioskInfo2.append("\n\n").append(txtBuild).append(": ").append(gitHash);

            // The build date is shown only next to a git hash, never on its own.
            if (!StringUtils.isEmptyString(buildDate)) {
                kioskInfo2.append(" (").append(buildDate).append(")");
            }
        }

        // print out environment related
        String envCode = SettingHelper.getEnvEnv(mContext);
        String envName = SettingHelper.getEnvName(mContext);

        // The environment line appears when either the code or the name is set, and is printed as
        // name (code).
        if (!TextUtils.isEmpty(envCode) || !TextUtils.isEmpty(envName)) {
            kioskInfo2.append("\n\n").append(envName).append(" (").append(envCode).append(")");
        }

        // Both panels are replaced wholesale, so repeated redraws never accumulate text.
        tvKioskInfo1.setText(kioskInfo.toString());
        tvKioskInfo2.setText(kioskInfo2.toString());
    }

    private String getDownloadPercentage(int progress, int total) {
        // Integer division truncates: 7 of 9 files gives 700 / 9 = 77. A total of 0 or less yields
        // 0 instead of dividing by zero.
        int percentage = (total <= 0) ? 0 : (progress * 100 / total);
        return LocalizeStringUtils.getString(mContext, R.string.txt_files_downloaded) + ": " + percentage + " % ( " + progress + " / " + total + " )";
    }

    /**
     * Rounds scale times power to a whole number, for example 100.0 and 1 give 100 %.
     */
    private String getScalePercentage(float scale, int power) {
        return Math.round(scale * power) + " %";
    }

    private String getNwStatus() {
        String status;
        switch (nwStatus) {
            case NW_STATUS_CONNECTING:
                status = LocalizeStringUtils.getString(mContext, R.string.txt_connecting);
                break;

            case NW_STATUS_ONLINE:
                status = LocalizeStringUtils.getString(mContext, R.string.txt_online);
                break;

            // Offline also covers any unexpected status value.
            case NW_STATUS_OFFLINE:
            default:
                status = LocalizeStringUtils.getString(mContext, R.string.txt_offline);
                break;
        }

        return status;
    }

    @Override
    public void onApiClientSuccess(String rspData, ApiTag apiTag) {
        // Only echo replies are handled, and the body is compared against the success and failure
        // markers.
        if (apiTag == ApiTag.ECHO) {
            // Either marker triggers a redraw and the download count, so counts are computed
            // whether or not the server was reached. Any other body leaves the status at
            // connecting and starts nothing.
            if (API_CLIENT_SUCCESS.equals(rspData)) {
                nwStatus = NW_STATUS_ONLINE;
                updateScreen();

                // calculate download counts
                DownloadCountUtils.calculateDownloadCount(mContext, account, this);
            } else if (API_CLIENT_FAILED.equals(rspData)) {
                nwStatus = NW_STATUS_OFFLINE;
                updateScreen();

                // calculate download counts
                DownloadCountUtils.calculateDownloadCount(mContext, account, this);
            }
        }
    }

    private void updateScreen() {
        // The redraw goes through ViewUtils.runOnUiThread because it touches views. It is skipped
        // when the account is missing, so setKioskInfo never reads a null account.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isValidActivity()) {
                    configView();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kiosk_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The settings item opens the kiosk configuration screen; every other item falls through
        // to the base class.
        if (R.id.action_menu_settings == itemId) {
            IntentUtils.launchKioskConfigActivity(mContext);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleOnBackPressed() {
        // Back closes the screen through destroyDebugActivity instead of the base back handling.
        destroyDebugActivity();
    }

    @Override
    public void onComplete(HashMap<DownloadCountUtils.DownloadType, DownloadCountUtils.DownloadCountData> dataMap) {
        // Results are ignored unless dialogContextWrapper reports it is running, so nothing is
        // redrawn after that stops.
        if (dialogContextWrapper.isRunning()) {
            for (DownloadCountUtils.DownloadType downloadType : dataMap.keySet()) {
                DownloadCountUtils.DownloadCountData data = dataMap.get(downloadType);

                // Only the FILES entry is used. It is copied into the existing dataFiles object,
                // so setKioskInfo picks up the new counts and isComputed flag on the next redraw.
                if (data != null && downloadType == DownloadCountUtils.DownloadType.FILES) {
                    data.copyInto(dataFiles);
                }
            }

            // Redraws once after the whole map is scanned, even when no FILES entry was present.
            updateScreen();
        }
    }
}
