/*
 * Sends the echo request and reduces the reply to a pass/fail marker, so callers never see the
 * response body. run issues the request, and onApiSuccess or onApiFail ends the call.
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
import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.utils.LogUtils;

public class CallOnEcho extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnEcho";

    public CallOnEcho(Context context, APIClientCallBack apiCallBack, Bundle bundle, APIThread.THREAD_TYPE thread_type) {
        super(LOG_CLASS, context, apiCallBack, ApiTag.ECHO, bundle, thread_type);
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS);
    }

    @Override
    public void run() {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".run");
        APICall.echo(mContext, apiCallBack, ApiTag.ECHO, bundle, thread_type);
    }

    @Override
    public void onApiSuccess(String result, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".onApiSuccess result = " + result + "+ apiTag = " + apiTag);
        // Results tagged with anything other than ECHO are ignored.
        if (apiTag == ApiTag.ECHO) {
            if (TextUtils.isEmpty(result)) {
                endCall(API_CLIENT_FAILED);
            } else {
                // Parses the body and reads its status field. Only a status equal to SUCCESS,
                // ignoring letter case, gives API_CLIENT_SUCCESS; any other value gives
                // API_CLIENT_FAILED.
                String status = JSONReader.getString(JSONReader.getJSONObject(result), "status");
                if (SUCCESS.equalsIgnoreCase(status)) {
                    endCall(API_CLIENT_SUCCESS);
                } else {
                    endCall(API_CLIENT_FAILED);
                }
            }
        }
    }

    @Override
    public void onApiFail(Exception e, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".onApiFail e = " + e + ", apiTag = " + apiTag);
        // Transport failures also end with API_CLIENT_FAILED, so callers cannot tell a failed
        // request from a reply whose status is not SUCCESS.
        if (apiTag == ApiTag.ECHO) {
            endCall(API_CLIENT_FAILED);
        }
    }

    /**
     * Status changes are logged only.
     */
    @Override
    public void apiStatusCallback(APIBaseCallBack.STATUS status, ApiTag apiTag) {
        LogUtils.sysLog(isDebug(), LOG_CLASS, LOG_CLASS + ".apiStatusCallback status = " + status + ", apiTag = " + apiTag);
    }

    private boolean isDebug() {
        return false;
    }
}
