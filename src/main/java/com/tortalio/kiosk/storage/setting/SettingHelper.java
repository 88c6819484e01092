/*
 * Gives named static getters and setters over one shared SPHelper, mapping each setting to an
 * SPTag key with a fixed default. Most writes use the asynchronous default, while the FCM token
 * and both domains are committed synchronously. A few values come from app resources: the app-mode
 * and account-domain defaults, the demo domain and the domain-editable flag. SettingClient and
 * BootCompleteReceiver call into this class, and SettingClient also uses spHelper directly.
 */
package com.tortalio.kiosk.storage.setting;

import android.content.Context;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.LocalizeStringUtils;

public class SettingHelper {

    /**
     * One instance serves the whole process. It holds only the file name, so the file itself is
     * resolved on each call.
     */
    public static final SPHelper spHelper = new SPHelper(SPTag.SP_NAME);

    //region APP MODE (MODE)

    public static void setAppMode(Context context, String mode) {
        spHelper.putString(context, SPTag.KEY_APP_MODE, mode);
    }

    public static String getAppMode(Context context) {
        // When no mode has been saved, the default string resource is resolved through
        // LocalizeStringUtils on each call.
        return spHelper.getString(context, SPTag.KEY_APP_MODE, LocalizeStringUtils.getString(context, R.string.default_app_mode));
    }

    //endregion

    //region GENERAL (MODEL)

    public static String getFCMToken(Context context) {
        return spHelper.getString(context, SPTag.FCM_TOKEN, "");
    }

    public static void setFCMToken(Context context, String fcmToken) {
        // Passes commit=true, so the token is on disk before the method returns.
        spHelper.putString(context, SPTag.FCM_TOKEN, fcmToken, true);
    }

    public static String getAccountDomain(Context context) {
        // The default comes from R.string.account_domain, and a stored value overrides it.
        return spHelper.getString(context, SPTag.ACCOUNT_DOMAIN, context.getResources().getString(R.string.account_domain));
    }

    public static void setAccountDomain(Context context, String accountDomain) {
        spHelper.putString(context, SPTag.ACCOUNT_DOMAIN, accountDomain, true);
    }

    public static String getCurrentDomain(Context context) {
        // Two-level fallback: with nothing stored, the current domain equals the stored account
        // domain, and if that is also missing, the resource value.
        return spHelper.getString(context, SPTag.CURRENT_DOMAIN, getAccountDomain(context));
    }

    public static void setCurrentDomain(Context context, String currentDomain) {
        // Also committed synchronously, like the account domain.
        spHelper.putString(context, SPTag.CURRENT_DOMAIN, currentDomain, true);
    }

    public static String getDemoDomain(Context context) {
        // Read only from resources, with no matching setter, so it cannot be changed through
        // preferences.
        return context.getResources().getString(R.string.demo_domain);
    }

    public static boolean isDomainEditable(Context context) {
        // Read from a boolean resource, so preference writes cannot change it.
        return context.getResources().getBoolean(R.bool.domain_editable);
    }

    public static int getAccountId(Context context) {
        // Returns 0 until setAccountId has stored a value.
        return spHelper.getInt(context, SPTag.KEY_ACCOUNT_ID, 0);
    }

    public static void setAccountId(Context context, int accountId) {
        // Uses the default apply, so the write reaches disk after the method returns.
        spHelper.putInt(context, SPTag.KEY_ACCOUNT_ID, accountId);
    }

    public static int getKioskId(Context context) {
        return spHelper.getInt(context, SPTag.KEY_KIOSK_ID, 0);
    }

    public static void setKioskId(Context context, int kioskId) {
        spHelper.putInt(context, SPTag.KEY_KIOSK_ID, kioskId);
    }

    public static String getKioskName(Context context) {
        return spHelper.getString(context, SPTag.KEY_KIOSK_NAME, "");
    }

    public static void setKioskName(Context context, String kioskName) {
        spHelper.putString(context, SPTag.KEY_KIOSK_NAME, kioskName);
    }

    public static String getKioskCode(Context context) {
        return spHelper.getString(context, SPTag.KEY_KIOSK_CODE, "");
    }

    public static void setKioskCode(Context context, String kioskCode) {
        spHelper.putString(context, SPTag.KEY_KIOSK_CODE, kioskCode);
    }

    public static String getKioskAccessCode(Context context) {
        return spHelper.getString(context, SPTag.KEY_KIOSK_ACCESS_CODE, "");
    }

    public static void setKioskAccessCode(Context context, String kioskAccessCode) {
        spHelper.putString(context, SPTag.KEY_KIOSK_ACCESS_CODE, kioskAccessCode);
    }

    public static int getOutletId(Context context) {
        // Defaults to 0. SettingClient.setKiosk writes only outlet ids greater than 0.
        return spHelper.getInt(context, SPTag.KEY_OUTLET_ID, 0);
    }

    public static void setOutletId(Context context, int outletId) {
        spHelper.putInt(context, SPTag.KEY_OUTLET_ID, outletId);
    }

    public static String getOutletName(Context context) {
        return spHelper.getString(context, SPTag.KEY_OUTLET_NAME, "");
    }

    public static void setOutletName(Context context, String outletName) {
        spHelper.putString(context, SPTag.KEY_OUTLET_NAME, outletName);
    }

    public static String getOutletCode(Context context) {
        return spHelper.getString(context, SPTag.KEY_OUTLET_CODE, "");
    }

    public static void setOutletCode(Context context, String outletCode) {
        spHelper.putString(context, SPTag.KEY_OUTLET_CODE, outletCode);
    }

    public static int getBranchId(Context context) {
        // Defaults to 0. SettingClient.setKiosk writes branch ids only when both the outlet id and
        // the branch id are greater than 0.
        return spHelper.getInt(context, SPTag.KEY_BRANCH_ID, 0);
    }

    public static void setBranchId(Context context, int branchId) {
        spHelper.putInt(context, SPTag.KEY_BRANCH_ID, branchId);
    }

    public static String getBranchName(Context context) {
        return spHelper.getString(context, SPTag.KEY_BRANCH_NAME, "");
    }

    public static void setBranchName(Context context, String branchName) {
        spHelper.putString(context, SPTag.KEY_BRANCH_NAME, branchName);
    }

    public static String getBranchCode(Context context) {
        return spHelper.getString(context, SPTag.KEY_BRANCH_CODE, "");
    }

    public static void setBranchCode(Context context, String branchCode) {
        spHelper.putString(context, SPTag.KEY_BRANCH_CODE, branchCode);
    }

    public static String getApiToken(Context context) {
        // Filled by SettingClient.setKiosk from the kiosk's api_token. Returns "" until then.
        return spHelper.getString(context, SPTag.KEY_API_TOKEN, "");
    }

    public static void setApiToken(Context context, String apiToken) {
        spHelper.putString(context, SPTag.KEY_API_TOKEN, apiToken);
    }

    public static String getEnvName(Context context) {
        // The environment getters in this block all default to "" until
        // SettingClient.setEnvironment stores a valid environment.
        return spHelper.getString(context, SPTag.KEY_ENV_NAME, "");
    }

    public static String getEnvEnv(Context context) {
        return spHelper.getString(context, SPTag.KEY_ENV_ENV, "");
    }

    public static String getWebBaseUrl(Context context) {
        return spHelper.getString(context, SPTag.KEY_WEB_BASE_URL, "");
    }

    public static String getApiBaseUrl(Context context) {
        return spHelper.getString(context, SPTag.KEY_API_BASE_URL, "");
    }

    public static String getCdnBaseUrl(Context context) {
        return spHelper.getString(context, SPTag.KEY_CDN_BASE_URL, "");
    }

    public static String getFileBaseUrl(Context context) {
        return spHelper.getString(context, SPTag.KEY_FILE_BASE_URL, "");
    }

    public static void setEnvName(Context context, String name) {
        spHelper.putString(context, SPTag.KEY_ENV_NAME, name);
    }

    public static void setEnvEnv(Context context, String env) {
        spHelper.putString(context, SPTag.KEY_ENV_ENV, env);
    }

    public static void setWebBaseUrl(Context context, String webBaseUrl) {
        spHelper.putString(context, SPTag.KEY_WEB_BASE_URL, webBaseUrl);
    }

    public static void setApiBaseUrl(Context context, String apiBaseUrl) {
        spHelper.putString(context, SPTag.KEY_API_BASE_URL, apiBaseUrl);
    }

    public static void setCdnBaseUrl(Context context, String cdnBaseUrl) {
        spHelper.putString(context, SPTag.KEY_CDN_BASE_URL, cdnBaseUrl);
    }

    public static void setFileBaseUrl(Context context, String fileBaseUrl) {
        spHelper.putString(context, SPTag.KEY_FILE_BASE_URL, fileBaseUrl);
    }

    public static boolean isEnabledImageIndicator(Context context) {
        // The three indicator flags default to false, so they read as disabled until something
        // stores true.
        return spHelper.getBoolean(context, SPTag.ENABLED_IMAGE_INDICATOR, false);
    }

    public static boolean isEnabledToastOnlineIndicator(Context context) {
        return spHelper.getBoolean(context, SPTag.ENABLED_TOAST_ONLINE_INDICATOR, false);
    }

    public static boolean isEnabledToastOfflineIndicator(Context context) {
        return spHelper.getBoolean(context, SPTag.ENABLED_TOAST_OFFLINE_INDICATOR, false);
    }

    /**
     * BootCompleteReceiver calls this on N_MR1 and older before relaunching. Afterwards, all three
     * indicator getters return false.
     */
    public static void setDisableAllEnableConfigValues(Context context) {
        String [] configs = {
                SPTag.ENABLED_IMAGE_INDICATOR,
                SPTag.ENABLED_TOAST_OFFLINE_INDICATOR,
                SPTag.ENABLED_TOAST_ONLINE_INDICATOR
        };
        for(String config : configs) {
            // Each flag gets its own editor and apply, so these are three separate asynchronous
            // writes, not one edit.
            spHelper.putBoolean(context, config, false);
        }
    }

    public static boolean isKioskDemo(Context context) {
        // Returns false until setKioskDemo stores a value.
        return spHelper.getBoolean(context, SPTag.KEY_IS_DEMO, false);
    }

    public static void setKioskDemo(Context context, boolean isDemo) {
        spHelper.putBoolean(context, SPTag.KEY_IS_DEMO, isDemo);
    }

    //endregion
}
