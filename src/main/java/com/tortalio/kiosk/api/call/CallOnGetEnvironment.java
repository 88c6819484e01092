/*
 * Fetches environment data in one of two modes, chosen by the bundle's domain key. Without a
 * domain the response is saved through JSONClient.setEnvironment and only a success marker is
 * returned. With a domain the raw response is handed back unsaved.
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
import com.tortalio.kiosk.utils.LogUtils;

public class CallOnGetEnvironment extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnGetEnvironment";

    private final String domain;

    public CallOnGetEnvironment(Context context, APIClientCallBack apiCallBack, Bundle bundle, APIThread.THREAD_TYPE thread_type) {
        super(LOG_CLASS, context, apiCallBack, ApiTag.GET_ENVIRONMENT, bundle, thread_type);
        // Read once at construction, so the mode is fixed for this call; a null bundle throws
        // here.
        domain = bundle.getString("domain");
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS);
    }

    @Override
    public void run() {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".run");
        // Unlike the other APICall methods, this one takes the bundle before the callback.
        APICall.getEnvironment(mContext, bundle, apiCallBack, ApiTag.GET_ENVIRONMENT, thread_type);
    }

    @Override
    public void onApiSuccess(String result, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".onApiSuccess result = " + result + "+ apiTag = " + apiTag);
        if (apiTag == ApiTag.GET_ENVIRONMENT) {
            // An empty or null domain selects the saving mode. An empty result is not treated as
            // failure in either mode.
            if (TextUtils.isEmpty(domain)) {
                JSONClient.setEnvironment(mContext, result);
                endCall(API_CLIENT_SUCCESS);
            } else {
                endCall(result);
            }
        }
    }

    @Override
    public void onApiFail(Exception e, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".onApiFail e = " + e + ", apiTag = " + apiTag);
        // Failure ends the call with API_CLIENT_FAILED in both modes, and nothing is saved.
        if (apiTag == ApiTag.GET_ENVIRONMENT) {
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
