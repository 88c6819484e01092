/*
 * Wraps four APIClient requests and turns each response into a success or failure on a small
 * Callback, posted to the UI thread. The environment, register and account calls ignore the raw
 * result. When the response tag matches the request, they check the state the request is expected
 * to leave behind: the parsed environment, the saved API token or the account row in the local
 * database. They fail if that state is missing or invalid. getMenu instead fails when the result
 * string equals the client's failure marker.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.EnvironmentModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.utils.ViewUtils;

public class GetDataFromServer {

    /**
     * Holds only static methods, so the private constructor keeps it from being instantiated
     * elsewhere.
     */
    private GetDataFromServer() {
    }

    public static void getEnvironment(final Context context, APIThread.THREAD_TYPE thread_type, final Callback callback) {
        APIClient.getEnvironment(context, (result, apiTag) -> {
            // A response carrying any other tag is ignored, so the callback is not called for it.
            if (apiTag == ApiTag.GET_ENVIRONMENT) {
                EnvironmentModel environment = EnvironmentModel.parse(context);
                if (environment.isInvalidEnvironment()) {
                    ViewUtils.runOnUiThread(() -> callback.onFail(apiTag, "Invalid Environment"));
                    return;
                }
                ViewUtils.runOnUiThread(() -> callback.onSuccess(apiTag));
            }
        }, thread_type);
    }

    public static void registerKiosk(Context context, APIThread.THREAD_TYPE thread_type, final Callback callback) {
        APIClient.registerKiosk(context, (result, apiTag) -> {
            if (apiTag == ApiTag.REGISTER) {
                String apiToken = SettingHelper.getApiToken(context);
                if (TextUtils.isEmpty(apiToken)) {
                    // The token put into this message is empty or null at this point.
                    ViewUtils.runOnUiThread(() -> callback.onFail(apiTag, "Invalid API Token = { " + apiToken + " }"));
                    return;
                }
                ViewUtils.runOnUiThread(() -> callback.onSuccess(apiTag));
            }
        }, thread_type);
    }

    public static void getAccount(final Context context, APIThread.THREAD_TYPE thread_type, final Callback callback) {
        APIClient.getAccount(context, (result, apiTag) -> {
            if (apiTag == ApiTag.ACCOUNT) {
                int accountId = SettingHelper.getAccountId(context);
                // An ID of zero or below counts as no account without a database query; for
                // example, ID 0 fails at once, while ID 7 fails only if no row is found for it.
                if ((accountId > 0 ? DatabaseClient.getAccount(context, accountId) : null) == null) {
                    ViewUtils.runOnUiThread(() -> callback.onFail(apiTag, "Invalid Account"));
                    return;
                }
                ViewUtils.runOnUiThread(() -> callback.onSuccess(apiTag));
            }
        }, thread_type);
    }

    public static void getMenu(final Context context, APIThread.THREAD_TYPE thread_type, final Callback callback) {
        // Here the whole check runs on the UI thread, and the response tag is not compared.
        APIClient.getMenu(context, (result, apiTag) -> ViewUtils.runOnUiThread(() -> {
            if (AppConstants.API_CLIENT_FAILED.equalsIgnoreCase(result)) {
                callback.onFail(apiTag, "error = { " + result + " }");
                return;
            }
            callback.onSuccess(apiTag);
        }), thread_type);
    }

    public interface Callback {
        void onSuccess(ApiTag apiTag);

        void onFail(ApiTag apiTag, String error);
    }
}
