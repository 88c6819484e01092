/*
 * Fetches the account and keeps it on the device instead of returning it. On a non-empty reply the
 * body is stored through JSONClient.insertAccount, media downloads are started through KioskCache,
 * and the call ends with the API_CLIENT_SUCCESS marker.
 */
package com.tortalio.kiosk.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIBaseCallBack;
import com.tortalio.kiosk.api.client.APICall;
import com.tortalio.kiosk.api.client.APIClientCallBack;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.api.client.CallOnAPIBase;
import com.tortalio.kiosk.api.json.JSONClient;
import com.tortalio.kiosk.misc.cache.KioskCache;
import com.tortalio.kiosk.utils.LogUtils;

public class CallOnGetAccount extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnGetAccount";

    public CallOnGetAccount(Context context, APIClientCallBack apiCallBack, Bundle bundle, APIThread.THREAD_TYPE thread_type) {
        super(LOG_CLASS, context, apiCallBack, ApiTag.ACCOUNT, bundle, thread_type);
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS);
    }

    @Override
    public void run() {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".run");
        APICall.getAccount(mContext, apiCallBack, ApiTag.ACCOUNT, bundle, thread_type);
    }

    @Override
    public void onApiSuccess(String result, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".onApiSuccess result = " + result + "+ apiTag = " + apiTag);
        // Results tagged with anything other than ACCOUNT are ignored.
        if (apiTag == ApiTag.ACCOUNT) {
            if (TextUtils.isEmpty(result)) {
                endCall(API_CLIENT_FAILED);
            } else {
                // Storing comes before the download call and before endCall, so once the caller
                // hears of success the stored account is the new one.
                JSONClient.insertAccount(mContext, result);

                KioskCache.downloadMediaFiles(mContext);

                // The caller receives only the marker; anything that needs the account reads it
                // from storage.
                endCall(API_CLIENT_SUCCESS);
            }
        }
    }

    @Override
    public void onApiFail(Exception e, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".onApiFail e = " + e + ", apiTag = " + apiTag);
        // A failed request stores nothing and ends with API_CLIENT_FAILED.
        if (apiTag == ApiTag.ACCOUNT) {
            endCall(API_CLIENT_FAILED);
        }
    }

    @Override
    public void apiStatusCallback(APIBaseCallBack.STATUS status, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".apiStatusCallback status = " + status + ", apiTag = " + apiTag);
    }

    private boolean isDebug() {
        return false;
    }
}
