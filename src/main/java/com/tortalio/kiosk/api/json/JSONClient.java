/*
 * Turns JSON strings from API responses into model objects and stores them in settings and the
 * local database. Each static method parses one payload with its model class, then writes the
 * parsed parts through SettingClient, SettingHelper, AccountConfigModel or DatabaseClient. Only
 * addRemoveKioskDemo returns the parsed model to the caller.
 */
package com.tortalio.kiosk.api.json;

import android.content.Context;

import com.tortalio.kiosk.model.api.APIAccountModel;
import com.tortalio.kiosk.model.api.APIDemoKioskModel;
import com.tortalio.kiosk.model.api.APIEnvironmentModel;
import com.tortalio.kiosk.model.api.APIMenuModel;
import com.tortalio.kiosk.model.api.APIRegisterModel;
import com.tortalio.kiosk.model.ui.AccountConfigModel;
import com.tortalio.kiosk.storage.setting.SettingClient;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;

public class JSONClient {
    private static final String LOG_CLASS = "JSONClient";

    /**
     * parse environment
     */
    public static void setEnvironment(final Context context,
                                      final String data) {
        APIEnvironmentModel environment = APIEnvironmentModel.parse(data);
        SettingClient.setEnvironment(context, environment);
    }

    /**
     * parse register
     */
    public static void registerKiosk(final Context context, String data) {
        APIRegisterModel model = new APIRegisterModel(data);
        SettingClient.setKiosk(context, model.kiosk);
    }

    /**
     * parse account
     */
    public static void insertAccount(final Context context,
                                         final String data) {
        APIAccountModel account = new APIAccountModel(data);
        SettingClient.setAccount(context, account.account);
        SettingClient.setKiosk(context, account.kiosk);
        SettingHelper.setKioskDemo(context, account.is_demo);
        SettingClient.setKioskActiveMenuTags(context, account.kiosk_menu_tag_ids);
        AccountConfigModel.save(context, account.config);
        DatabaseClient.insertAccount(context, account);
    }

    public static void insertMenu(final Context context, final String json) {
        APIMenuModel model = new APIMenuModel(json);
        DatabaseClient.insertMenu(context, model);
    }

    /**
     * Only the kiosk part is stored here; the caller gets the whole model for the rest.
     */
    public static APIDemoKioskModel addRemoveKioskDemo(final Context context, final String json) {
        APIDemoKioskModel demoKioskModel = APIDemoKioskModel.parse(json);
        SettingClient.setKiosk(context, demoKioskModel.kiosk);
        return demoKioskModel;
    }
}
