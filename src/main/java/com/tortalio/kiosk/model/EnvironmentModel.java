package com.tortalio.kiosk.model;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.model.api.APIEnvironmentModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;

public class EnvironmentModel {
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
     * Returns null only for a null input. A URL key missing from mapUrls leaves its field null,
     * and the getters read that as empty.
     */
    public static EnvironmentModel parse(APIEnvironmentModel environmentModel) {
        if (environmentModel == null) {
            return null;
        }
        EnvironmentModel mainModel = new EnvironmentModel();
        mainModel.name = environmentModel.app.name;
        mainModel.env = environmentModel.app.env;
        mainModel.urlWeb = environmentModel.mapUrls.get(URL_WEB);
        mainModel.urlApi = environmentModel.mapUrls.get(URL_API);
        mainModel.urlCdn = environmentModel.mapUrls.get(URL_CDN);
        mainModel.urlFile = environmentModel.mapUrls.get(URL_FILE);
        return mainModel;
    }

    /**
     * Never returns null. Any setting that is not stored shows up through isInvalidEnvironment.
     */
    public static EnvironmentModel parse(Context context) {
        EnvironmentModel mainModel = new EnvironmentModel();
        mainModel.name = SettingHelper.getEnvName(context);
        mainModel.env = SettingHelper.getEnvEnv(context);
        mainModel.urlWeb = SettingHelper.getWebBaseUrl(context);
        mainModel.urlApi = SettingHelper.getApiBaseUrl(context);
        mainModel.urlCdn = SettingHelper.getCdnBaseUrl(context);
        mainModel.urlFile = SettingHelper.getFileBaseUrl(context);
        return mainModel;
    }

    /**
     * The check uses the trimmed getters, so a value made only of whitespace counts as empty.
     */
    public boolean isInvalidEnvironment() {
        return TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getEnv()) || TextUtils.isEmpty(getUrlWeb()) ||
                TextUtils.isEmpty(getUrlApi()) || TextUtils.isEmpty(getUrlCdn()) || TextUtils.isEmpty(getUrlFile());
    }

    /**
     * Checks the fields in the same order as isInvalidEnvironment and names only the first empty
     * one. It returns empty text when isInvalidEnvironment is false.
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
