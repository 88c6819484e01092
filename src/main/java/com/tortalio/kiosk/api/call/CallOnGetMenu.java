/*
 * Fetches the menu through APICall.getMenu and, when the response text is non-empty, stores it
 * with JSONClient.insertMenu before ending the call as successful. run starts the request, and
 * onApiSuccess and onApiFail act only on the MENU tag, so a callback carrying any other tag leaves
 * the call unfinished. An empty or null result ends the call as failed, the same as an exception
 * reported through onApiFail.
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

public class CallOnGetMenu extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnGetMenu";

	public CallOnGetMenu(final Context context, final APIClientCallBack apiCallBack, final Bundle bundle,
			final APIThread.THREAD_TYPE thread_type) {
		super(LOG_CLASS, context, apiCallBack, ApiTag.MENU, bundle, thread_type);
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnGetMenu");
	}

	@Override
	public void run() {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnGetMenu.run");
		// The request is handed the caller-supplied apiCallBack rather than this object, so the
		// listener that receives the menu response is whatever the creator passed in.
		APICall.getMenu(mContext, apiCallBack, ApiTag.MENU, bundle, thread_type);
	}

	@Override
	public void onApiSuccess(String result, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnGetMenu.onApiSuccess result = " + result + "+ apiTag = " + apiTag);
		if (apiTag == ApiTag.MENU) {
			// TextUtils.isEmpty is true for both null and "", so either case ends the call as
			// failed without touching stored menu data.
			if (TextUtils.isEmpty(result)) {
				endCall(API_CLIENT_FAILED);
			} else {
				// The menu is stored before endCall, so success is reported only after insertMenu
				// has returned.
				JSONClient.insertMenu(mContext, result);
				endCall(API_CLIENT_SUCCESS);
			}
		}
	}

	@Override
	public void onApiFail(Exception e, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnGetMenu.onApiFail e = " + e + ", apiTag = " + apiTag);
		if (apiTag == ApiTag.MENU) {
			endCall(API_CLIENT_FAILED);
		}
	}

	@Override
	public void apiStatusCallback(APIBaseCallBack.STATUS status, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnGetMenu.apiStatusCallback status = " + status + ", apiTag = "
				+ apiTag);
	}

	private boolean isDebug() {
		return false;
	}
}
