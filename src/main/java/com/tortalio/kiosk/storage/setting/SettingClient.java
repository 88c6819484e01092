/*
 * Copies data from server and API models into the settings store through SettingHelper, and reads
 * a few settings back. setEnvironment accepts an environment only after EnvironmentModel.parse
 * gives a non-null, valid result. setKiosk writes kiosk, token, outlet and branch fields in nested
 * order, and the branch is reached only through a valid outlet. Each value goes through its own
 * asynchronous apply.
 */
package com.tortalio.kiosk.storage.setting;

import android.content.Context;

import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.EnvironmentModel;
import com.tortalio.kiosk.model.api.APIEnvironmentModel;
import com.tortalio.kiosk.model.server.ServerAccountModel;
import com.tortalio.kiosk.model.server.ServerBranchModel;
import com.tortalio.kiosk.model.server.ServerKioskModel;
import com.tortalio.kiosk.model.server.ServerOutletModel;

public class SettingClient implements AppConstants {

    private static final String LOG_CLASS = SettingClient.class.getSimpleName();

    public static void setEnvironment(Context context, APIEnvironmentModel environmentModel) {
        EnvironmentModel environment = EnvironmentModel.parse(environmentModel);
        // Input that is unparsable or invalid writes nothing, so all six environment keys keep
        // their previous values.
        if(environment != null && !environment.isInvalidEnvironment()) {
            SettingHelper.setEnvName(context, environment.getName());
            SettingHelper.setEnvEnv(context, environment.getEnv());
            SettingHelper.setWebBaseUrl(context, environment.getUrlWeb());
            SettingHelper.setApiBaseUrl(context, environment.getUrlApi());
            SettingHelper.setCdnBaseUrl(context, environment.getUrlCdn());
            SettingHelper.setFileBaseUrl(context, environment.getUrlCdn());
        }
    }

    public static void setAccount(Context context, ServerAccountModel accountModel) {
        // A null context or null model makes this a no-op, and the stored account id stays as it
        // was.
        if(context != null) {
            if(accountModel != null) {
                SettingHelper.setAccountId(context, accountModel.id);
            }
        }
    }

    public static void setKiosk(Context context, ServerKioskModel kioskModel) {
        if(context != null) {
            if(kioskModel != null) {
                SettingHelper.setKioskId(context, kioskModel.id);
                SettingHelper.setKioskName(context, kioskModel.name);
                SettingHelper.setKioskCode(context, kioskModel.code);
                SettingHelper.setKioskAccessCode(context, kioskModel.access_code);

                // SharedPreferences treats putString with a null value as a removal. A null token
                // therefore deletes the key, and getApiToken returns its default.
                SettingHelper.setApiToken(context, kioskModel.api_token);

                //outlet
                ServerOutletModel outletModel = kioskModel.outlet;
                // An outlet id of 0 or less counts as no outlet, and the outlet and branch keys
                // keep whatever an earlier call stored. For example, outlet id 0 after an earlier
                // id 7 leaves 7 in place.
                if(outletModel != null && outletModel.id > 0) {
                    SettingHelper.setOutletId(context, outletModel.id);
                    SettingHelper.setOutletName(context, outletModel.name);
                    SettingHelper.setOutletCode(context, outletModel.code);

                    //branch
                    ServerBranchModel branchModel = outletModel.branch;
                    // With outlet id 5 and branch id 0, the outlet keys are updated but the branch
                    // keys are not.
                    if(branchModel != null && branchModel.id > 0) {
                        SettingHelper.setBranchId(context, branchModel.id);
                        SettingHelper.setBranchName(context, branchModel.name);
                        SettingHelper.setBranchCode(context, branchModel.code);
                    }
                }
            }
        }
    }

    public static void setKioskActiveMenuTags(Context context, String kioskActiveMenuTags) {
        // Uses SettingHelper.spHelper directly, with the default apply write.
        SettingHelper.spHelper.putString(context, SPTag.KEY_KIOSK_ACTIVE_MENU_TAGS, kioskActiveMenuTags);
    }

    public static String getKioskActiveMenuTags(Context context) {
        // Returns "" when nothing has been stored.
        return SettingHelper.spHelper.getString(context, SPTag.KEY_KIOSK_ACTIVE_MENU_TAGS, "");
    }

    public static boolean isTestServer(Context context) {
        String env = SettingHelper.spHelper.getString(context, SPTag.KEY_ENV_ENV, "");
        // The stored env key defaults to "" when missing, and differences in case are ignored in
        // the comparison.
        return TEST_SERVER.equalsIgnoreCase(env);
    }

    public static boolean isCleanMediaAndDatabase(Context context) {
        return true;
    }
}
