/*
 * Holds the app's environment name, environment value and four base URLs, loaded either from an
 * API environment response or from stored settings. The getters turn every value into a trimmed
 * string that is never null. isInvalidEnvironment and getErrorMsg both check through those
 * getters, so a blank or whitespace-only value counts as missing.
 */
package com.tortalio.kiosk.model;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.model.api.APIEnvironmentModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;

public class EnvironmentModel {
    /**
     * Keys used to look up the four base URLs in the response's URL map.
     */
    private static final String URL_WEB = "web_base_url";
    private static final String URL_API = "api_base_url";
    private static final String URL_CDN = "cdn_base_url";
    private static final String URL_FILE = "file_base_url";
    private String name;
    private String env;
    private String urlWeb;
    private String urlApi;
    private String urlCdn;
    private String urlFile;

    private EnvironmentModel() {
    }

    /**
     * Returns null for a null response. Otherwise it reads name and env from the app section and
     * each URL from the map by key; the getters later read any null value as an empty string.
     */
    public static EnvironmentModel parse(APIEnvironmentModel environmentModel) {
        if (environmentModel == null) {
            return null;
        }
        EnvironmentModel model = new EnvironmentModel();
        model.name = environmentModel.app.name;
        model.env = environmentModel.app.env;
        model.urlWeb = environmentModel.mapUrls.get(URL_WEB);
        model.urlApi = environmentModel.mapUrls.get(URL_API);
        model.urlCdn = environmentModel.mapUrls.get(URL_CDN);
        model.urlFile = environmentModel.mapUrls.get(URL_FILE);
        return model;
    }

    /**
     * Builds the same model from values kept in settings, without validating them.
     */
    public static EnvironmentModel parse(Context context) {
        EnvironmentModel model = new EnvironmentModel();
        model.name = SettingHelper.getEnvName(context);
        model.env = SettingHelper.getEnvEnv(context);
        model.urlWeb = SettingHelper.getWebBaseUrl(context);
        model.urlApi = SettingHelper.getApiBaseUrl(context);
        model.urlCdn = SettingHelper.getCdnBaseUrl(context);
        model.urlFile = SettingHelper.getFileBaseUrl(context);
        return model;
    }

    public boolean isInvalidEnvironment() {
        return TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getEnv()) || TextUtils.isEmpty(getUrlWeb()) ||
                TextUtils.isEmpty(getUrlApi()) || TextUtils.isEmpty(getUrlCdn()) || TextUtils.isEmpty(getUrlFile());
    }

    /**
     * Names the first empty value, checking in the same order as isInvalidEnvironment, and returns
     * an empty string when all values are present. So it gives a non-empty message exactly when
     * isInvalidEnvironment is true.
     */
    public String getErrorMsg() {
        if (TextUtils.isEmpty(getName())) {
            return "Empty Name";
        } else if (TextUtils.isEmpty(getEnv())) {
            return "Empty Environment";
        } else if (TextUtils.isEmpty(getUrlWeb())) {
            return "Empty Web Url";
        } else if (TextUtils.isEmpty(getUrlApi())) {
            return "Empty Api Url";
        } else if (TextUtils.isEmpty(getUrlCdn())) {
            return "Empty Cdn url";
        } else if (TextUtils.isEmpty(getUrlFile())) {
            return "Empty File url";
        } else {
            return "";
        }
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name.trim();
    }

    public String getEnv() {
        return TextUtils.isEmpty(env) ? "" : env.trim();
    }

    public String getUrlWeb() {
        return TextUtils.isEmpty(urlWeb) ? "" : urlWeb.trim();
    }

    public String getUrlApi() {
        return TextUtils.isEmpty(urlApi) ? "" : urlApi.trim();
    }

    public String getUrlCdn() {
        return TextUtils.isEmpty(urlCdn) ? "" : urlCdn.trim();
    }

    public String getUrlFile() {
        return TextUtils.isEmpty(urlFile) ? "" : urlFile.trim();
    }
}
