/*
 * Builds the JSON body for each kiosk endpoint and hands it to the APIThread singleton as a write
 * request, with the HTTP method set per endpoint. Every body starts from getApiJsonObject's
 * "source" field. Calls that need auth add the stored api_token, and several nest their payload
 * under "data". Most URLs are the stored API base URL plus a URI constant, but the environment
 * lookup builds its own host from a domain. Any exception thrown while building the body is
 * reported at once, on the calling thread, through callBack.onApiFail with the same tag.
 */
package com.tortalio.kiosk.api.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.restclient.RestClient;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.utils.DeviceUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "StringBufferReplaceableByString"})
public class APICall {
    private static String getEnvironmentUrl(Context context, String domain) {
        if (TextUtils.isEmpty(domain)) {
            domain = SettingHelper.getCurrentDomain(context);
        }
        if (TextUtils.isEmpty(domain)) {
            return APIConstant.PROD_APP_ENVIRONMENT;
        }
        StringBuilder sb = new StringBuilder(APIConstant.DOMAIN_PREFIX);
        sb.append(domain);
        sb.append(APIConstant.URI_ENVIRONMENT);
        return sb.toString();
    }

    // Posts only the app package under data.kiosk, with no api_token. The domain comes from the
    // bundle key "domain", which may be absent. The URL is resolved before the try, so an
    // exception there is not routed to onApiFail.
    public static void getEnvironment(Context context, Bundle bundle, APICallBack callBack, ApiTag apiTag, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getEnvironmentUrl(context, bundle.getString("domain"));
        try {
            JSONObject kioskJson = new JSONObject();
            kioskJson.accumulate("package", context.getPackageName());

            JSONObject data = new JSONObject();
            data.accumulate("kiosk", kioskJson);

            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // The body holds only the "source" field, and the bundle is not read.
    public static void echo(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_ECHO);
        try {
            JSONObject jsonObject = getApiJsonObject();
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Sends device identity and app version under data.kiosk with PUT, and no api_token.
    public static void registerKiosk(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_REGISTER);
        try {
            JSONObject kioskJson = new JSONObject();
            kioskJson.accumulate("udid", DeviceUtils.getDeviceUID(context));
            kioskJson.accumulate("package", context.getPackageName());
            kioskJson.accumulate("version_code", DeviceUtils.getVersionCodeAsString(context));
            kioskJson.accumulate("version_name", DeviceUtils.getVersionName(context));
            // push_token is added only when a non-empty token is stored, so the key is left out
            // rather than sent empty.
            String pushToken = SettingHelper.getFCMToken(context);
            if (!TextUtils.isEmpty(pushToken)) {
                kioskJson.accumulate("push_token", pushToken);
            }
            kioskJson.accumulate("system_info", DeviceUtils.getSystemInfo(context));

            JSONObject data = new JSONObject();
            data.accumulate("kiosk", kioskJson);

            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Body is just source plus the stored api_token; getMenu below builds the same shape and
    // differs only in URI.
    public static void getAccount(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_ACCOUNT);
        try {
            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("api_token", getApiToken(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    public static void getMenu(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_MENU);
        try {
            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("api_token", getApiToken(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Needs a non-empty "accessid" in the bundle.
    public static void getCustomer(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_CUSTOMER);
        try {
            String accessId = bundle.getString("accessid");
            // A null or empty accessid fails through onApiFail with InvalidParameterException, and
            // no request is queued.
            if (TextUtils.isEmpty(accessId)) {
                callBack.onApiFail(new InvalidParameterException("Empty accessid = " + accessId), apiTag);
                return;
            }
            JSONObject data = new JSONObject();
            data.accumulate("accessid", accessId);

            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("api_token", getApiToken(context));
            jsonObject.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Posts each cart line under data.products together with the bundle's accessid.
    public static void cartVerify(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_CART_VERIFY);
        try {
            ArrayList<DBCartModel> list = bundle.getParcelableArrayList("items");
            // A missing or empty "items" list fails with "No Items" before any JSON is built. The
            // accessid is not validated here, unlike in getCustomer.
            if (list == null || list.isEmpty()) {
                callBack.onApiFail(new Exception("No Items"), apiTag);
                return;
            }
            JSONObject data = new JSONObject();

            // Adding Products to JSON
            JSONArray jsonArray = new JSONArray();

            for (DBCartModel model : list) {
                JSONObject itemJson = new JSONObject();
                // Each item object is new, so accumulate acts like put here; on a repeated key
                // accumulate would turn the value into a JSON array.
                itemJson.accumulate("ulid", model.ulid);
                itemJson.accumulate("price", model.price);
                itemJson.accumulate("quantity", model.quantity);

                jsonArray.put(itemJson);
            }
            data.accumulate("products", jsonArray);
            data.accumulate("accessid", bundle.getString("accessid"));

            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("api_token", getApiToken(context));
            jsonObject.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Builds the same body as cartVerify but sends it with PUT to the order URI, so a change to
    // the item JSON has to be made in both methods.
    public static void createOrder(Context context, APICallBack callBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        String requestUrl = getUrl(context, APIConstant.URI_ORDER);
        try {
            ArrayList<DBCartModel> list = bundle.getParcelableArrayList("items");
            if (list == null || list.isEmpty()) {
                callBack.onApiFail(new Exception("No Items"), apiTag);
                return;
            }
            JSONObject data = new JSONObject();

            // Adding Products to JSON
            JSONArray jsonArray = new JSONArray();

            for (DBCartModel model : list) {
                JSONObject itemJson = new JSONObject();
                itemJson.accumulate("ulid", model.ulid);
                itemJson.accumulate("price", model.price);
                itemJson.accumulate("quantity", model.quantity);

                jsonArray.put(itemJson);
            }
            data.accumulate("products", jsonArray);
            data.accumulate("accessid", bundle.getString("accessid"));

            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("api_token", getApiToken(context));
            jsonObject.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Base object for every request body; callers add api_token and data to it. It throws
    // JSONException from accumulate, which each caller's broad catch turns into onApiFail.
    private static JSONObject getApiJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.accumulate("source", AppConstants.SOURCE_TYPE_ANDROID_KIOSK);
        return jsonObject;
    }

    // Plain concatenation: each URI constant begins with "/", so a base URL ending in "/" would
    // give a double slash.
    private static String getUrl(Context context, String uri) {
        return SettingHelper.getApiBaseUrl(context) + uri;
    }

    private static String getApiToken(Context context) {
        return SettingHelper.getApiToken(context);
    }

    // Same kiosk payload and PUT as registerKiosk but to the demo-add URI. The tag is fixed to
    // KIOSK_DEMO_ADD instead of passed in, so failures are always reported under that tag.
    public static void addKioskDemo(Context context, APICallBack callBack, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        final ApiTag apiTag = ApiTag.KIOSK_DEMO_ADD;
        String requestUrl = getUrl(context, APIConstant.URI_KIOSK_DEMO_ADD);
        try {
            JSONObject kioskJson = new JSONObject();
            kioskJson.accumulate("udid", DeviceUtils.getDeviceUID(context));
            kioskJson.accumulate("package", context.getPackageName());
            kioskJson.accumulate("version_code", DeviceUtils.getVersionCodeAsString(context));
            kioskJson.accumulate("version_name", DeviceUtils.getVersionName(context));
            String pushToken = SettingHelper.getFCMToken(context);
            if (!TextUtils.isEmpty(pushToken)) {
                kioskJson.accumulate("push_token", pushToken);
            }
            kioskJson.accumulate("system_info", DeviceUtils.getSystemInfo(context));

            JSONObject data = new JSONObject();
            data.accumulate("kiosk", kioskJson);

            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }

    // Sends source and api_token with PATCH; the tag is fixed to KIOSK_DEMO_REMOVE.
    public static void removeKioskDemo(Context context, APICallBack callBack, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        final ApiTag apiTag = ApiTag.KIOSK_DEMO_REMOVE;
        String requestUrl = getUrl(context, APIConstant.URI_KIOSK_DEMO_REMOVE);
        try {
            JSONObject jsonObject = getApiJsonObject();
            jsonObject.accumulate("api_token", getApiToken(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH,
                    callBack, apiTag, requestUrl, jsonObject.toString(), threadType);
        } catch (Exception e) {
            callBack.onApiFail(e, apiTag);
        }
    }
}
