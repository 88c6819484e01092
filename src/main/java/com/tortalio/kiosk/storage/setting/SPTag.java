/*
 * Defines the preferences file name and the key strings that SettingHelper and SettingClient store
 * settings under. Changing a value here does not move data already saved. The old entry is
 * orphaned and the getters fall back to their defaults.
 */
package com.tortalio.kiosk.storage.setting;

public class SPTag {

    /**
     * SettingHelper.spHelper passes this name to SPHelper, so every key below lives in this one
     * file.
     */
    public static final String SP_NAME = "VirtuSupplyKioskPreferences";

    //account
    public static final String KEY_ACCOUNT_ID = "account_id";

    //kiosk node
    public static final String KEY_KIOSK_ID = "kiosk_id";
    public static final String KEY_KIOSK_NAME = "kiosk_name";
    public static final String KEY_KIOSK_CODE = "kiosk_code";
    public static final String KEY_KIOSK_ACCESS_CODE = "kiosk_access_code";

    //outlet node
    public static final String KEY_OUTLET_ID = "outlet_id";
    public static final String KEY_OUTLET_NAME = "outlet_name";
    public static final String KEY_OUTLET_CODE = "outlet_code";

    //branch node
    public static final String KEY_BRANCH_ID = "branch_id";
    public static final String KEY_BRANCH_NAME = "branch_name";
    public static final String KEY_BRANCH_CODE = "branch_code";

    //general node
    public static final String KEY_API_TOKEN = "api_token";

    //environment node
    public static final String KEY_ENV_NAME = "env_name";
    /**
     * SettingClient.isTestServer reads this key and compares it with TEST_SERVER, ignoring case.
     */
    public static final String KEY_ENV_ENV = "env_env";
    public static final String KEY_WEB_BASE_URL = "web_base_url";
    public static final String KEY_API_BASE_URL = "api_base_url";
    public static final String KEY_CDN_BASE_URL = "cdn_base_url";
    public static final String KEY_FILE_BASE_URL = "file_base_url";

    /**
     * When this key is missing, SettingHelper.getAppMode takes its default from a string resource
     * rather than a constant.
     */
    public static final String KEY_APP_MODE = "_app_mode";
    public static final String FCM_TOKEN = "fcm_token";
    /**
     * The default for this key comes from R.string.account_domain in
     * SettingHelper.getAccountDomain.
     */
    public static final String ACCOUNT_DOMAIN = "account_domain";
    /**
     * When this key is unset, SettingHelper.getCurrentDomain falls back to the account domain.
     */
    public static final String CURRENT_DOMAIN = "current_domain";

    /**
     * This key is read and written through SettingClient, not SettingHelper.
     */
    public static final String KEY_KIOSK_ACTIVE_MENU_TAGS = "kiosk_active_menu_tags";

    /**
     * These three flags default to false and are reset together by
     * SettingHelper.setDisableAllEnableConfigValues.
     */
    public static final String ENABLED_IMAGE_INDICATOR = "enabled_image_indicator";
    public static final String ENABLED_TOAST_ONLINE_INDICATOR = "enabled_toast_online_indicator";
    public static final String ENABLED_TOAST_OFFLINE_INDICATOR = "enabled_toast_offline_indicator";

    public static final String KEY_FILE_ALL = "_file_all";
    public static final String KEY_FILE_OFFLINE = "_file_offline";
    /**
     * SettingHelper.isKioskDemo reads this key with a default of false.
     */
    public static final String KEY_IS_DEMO = "is_demo";
    public static final String KEY_CACHED_MEMORY = "cached_memory";
}
