/*
 * Registers the kiosk through APICall.registerKiosk and stores the response with
 * JSONClient.registerKiosk. Result handling lives in two static methods that take the caller as a
 * parameter, so another call object such as CallOnInitKiosk can run this step and end itself with
 * the REGISTER tag. A null or empty response is treated as failure.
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

public class CallOnRegisterKiosk extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnRegisterKiosk";

	public CallOnRegisterKiosk(Context context, APIClientCallBack apiCallBack, Bundle bundle, APIThread.THREAD_TYPE thread_type) {
		super(LOG_CLASS, context, apiCallBack, ApiTag.REGISTER, bundle, thread_type);
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnRegisterKiosk");
	}

	@Override
	public void run() {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnRegisterKiosk.run");
		// The request receives the caller-supplied apiCallBack, not this object.
		APICall.registerKiosk(mContext, apiCallBack, ApiTag.REGISTER, bundle, thread_type);
	}

	@Override
	public void onApiSuccess(String result, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnRegisterKiosk.onApiSuccess result = " + result + "+ apiTag = " + apiTag);
		if (apiTag == ApiTag.REGISTER) {
			if (TextUtils.isEmpty(result)) {
				onApiFailed(this, apiTag);
			} else {
				onApiSuccess(this, apiTag, result);
			}
		}
	}

	/**
	 * Stores the registration response and ends the given caller as successful under apiTag,
	 * sending an empty result to onApiFailed instead. A null caller returns at once, so no call is
	 * ended and nothing is reported.
	 */
	public static void onApiSuccess(CallOnAPIBase caller, ApiTag apiTag, String result) {
		if (caller == null) {
			return;
		}
		if (TextUtils.isEmpty(result)) {
			onApiFailed(caller, apiTag);
		} else {
			JSONClient.registerKiosk(caller.mContext, result);
			caller.endCall(API_CLIENT_SUCCESS, apiTag);
		}
	}

	/**
	 * Ends the caller as failed under the given tag; a null caller makes this a no-op.
	 */
	public static void onApiFailed(CallOnAPIBase caller, ApiTag apiTag) {
		if (caller == null) {
			return;
		}
		caller.endCall(API_CLIENT_FAILED, apiTag);
	}

	@Override
	public void onApiFail(Exception e, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnRegisterKiosk.onApiFail e = " + e + ", apiTag = " + apiTag);
		if (apiTag == ApiTag.REGISTER) {
			// Unlike the static helper, this path ends the call without passing the tag.
			endCall(API_CLIENT_FAILED);
		}
	}

	@Override
	public void apiStatusCallback(APIBaseCallBack.STATUS status, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnRegisterKiosk.apiStatusCallback status = " + status + ", apiTag = " + apiTag);
	}

	private boolean isDebug() {
		return false;
	}
}
