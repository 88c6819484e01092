/*
 * Adds a kiosk demo by passing the given bundle to APICall.addKioskDemo, then judges the response
 * by its content. JSONClient.addRemoveKioskDemo parses the result, and the call succeeds only when
 * the returned error field is null or empty. Any error text, or a transport exception, ends the
 * call as failed. Callbacks carrying other tags are ignored.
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

public class CallOnKioskDemoAdd extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnKioskDemoAdd";

	public CallOnKioskDemoAdd(final Context context, final APIClientCallBack apiCallBack, final Bundle bundle, final APIThread.THREAD_TYPE thread_type) {
		super(LOG_CLASS, context, apiCallBack, ApiTag.KIOSK_DEMO_ADD, bundle, thread_type);
	}

	@Override
	public void onApiSuccess(String result, ApiTag apiTag) {
		if (apiTag == ApiTag.KIOSK_DEMO_ADD) {
			// TextUtils.isEmpty treats a null error the same as "", so a missing error field
			// counts as success.
			if (TextUtils.isEmpty(JSONClient.addRemoveKioskDemo(mContext, result).error)) {
				endCall(API_CLIENT_SUCCESS);
			} else {
				endCall(API_CLIENT_FAILED);
			}
		}
	}

	@Override
	public void onApiFail(Exception e, ApiTag apiTag) {
		if (apiTag == ApiTag.KIOSK_DEMO_ADD) {
			endCall(API_CLIENT_FAILED);
		}
	}

	@Override
	public void run() {
		// The caller-supplied apiCallBack, not this object, is passed to the request.
		APICall.addKioskDemo(mContext, apiCallBack, bundle, thread_type);
	}

	/**
	 * Status updates are ignored entirely.
	 */
	@Override
	public void apiStatusCallback(APIBaseCallBack.STATUS status, ApiTag apiTag) {

	}
}
