/*
 * Initialises the kiosk in two chained requests: it fetches the environment, resets local data and
 * settings, and if the environment parses as valid it registers the kiosk. Both requests use this
 * object as their callback, so onApiSuccess and onApiFail branch on the tag. REGISTER outcomes go
 * to the static helpers of CallOnRegisterKiosk, which end this call with the REGISTER tag.
 * Environment failures end it with GET_ENVIRONMENT, so the listener can tell which stage failed.
 */
package com.tortalio.kiosk.api.call;

import android.content.Context;
import android.os.Bundle;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIBaseCallBack;
import com.tortalio.kiosk.api.client.APICall;
import com.tortalio.kiosk.api.client.APIClientCallBack;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.api.client.CallOnAPIBase;
import com.tortalio.kiosk.api.json.JSONClient;
import com.tortalio.kiosk.model.EnvironmentModel;
import com.tortalio.kiosk.model.api.APIEnvironmentModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.LogUtils;

public class CallOnInitKiosk extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnInitKiosk";
	private final String domain;

	public CallOnInitKiosk(Context context, APIClientCallBack apiCallBack, Bundle bundle, APIThread.THREAD_TYPE thread_type) {
		super(LOG_CLASS, context, apiCallBack, ApiTag.GET_ENVIRONMENT, bundle, thread_type);
		// The bundle must be non-null or this line throws; if it has no "domain" key the field is
		// null and that null is later saved as the current domain.
		domain = bundle.getString("domain");
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnInitKiosk");
	}

	@Override
	public void run() {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnInitKiosk.run");
		APICall.getEnvironment(mContext, bundle, this, ApiTag.GET_ENVIRONMENT, thread_type);
	}

	@Override
	public void onApiSuccess(String result, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnInitKiosk.onApiSuccess result = " + result + "+ apiTag = " + apiTag);
		if (apiTag == ApiTag.GET_ENVIRONMENT) {
			// Database, stored files and settings are wiped before the new environment is saved,
			// so nothing from an earlier setup remains.
			DatabaseClient.cleanDatabase(mContext, true);
			FileUtils.forceCleanStorage(mContext);
			// The account domain is read before spHelper.clear and written back after it, making
			// it the only earlier setting kept across the reset; reading it after the clear would
			// lose it.
			final String account = SettingHelper.getAccountDomain(mContext);
			SettingHelper.spHelper.clear(mContext);
			SettingHelper.setAccountDomain(mContext, account);
			SettingHelper.setCurrentDomain(mContext, domain);
			// The raw JSON is saved before it is validated, so even an environment judged invalid
			// stays stored when the call ends as failed.
			JSONClient.setEnvironment(mContext, result);
			APIEnvironmentModel apiEnvironmentModel = APIEnvironmentModel.parse(result);
			EnvironmentModel environment = EnvironmentModel.parse(apiEnvironmentModel);
			// A null parse result and an environment flagged invalid both count as failure.
			boolean isSuccess = environment != null && !environment.isInvalidEnvironment();
			if (isSuccess) {
				// Registration is sent with a new empty Bundle, not the bundle this call was built
				// with, and reports back to this object under the REGISTER tag.
				APICall.registerKiosk(mContext, this, ApiTag.REGISTER, new Bundle(), thread_type);
			} else {
				endCall(API_CLIENT_FAILED, ApiTag.GET_ENVIRONMENT);
			}
		} else if (apiTag == ApiTag.REGISTER) {
			CallOnRegisterKiosk.onApiSuccess(this, ApiTag.REGISTER, result);
		}
	}

	@Override
	public void onApiFail(Exception e, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnInitKiosk.onApiFail e = " + e + ", apiTag = " + apiTag);
		if (apiTag == ApiTag.GET_ENVIRONMENT) {
			endCall(API_CLIENT_FAILED, ApiTag.GET_ENVIRONMENT);
		} else if (apiTag == ApiTag.REGISTER) {
			CallOnRegisterKiosk.onApiFailed(this, ApiTag.REGISTER);
		}
	}

	@Override
	public void apiStatusCallback(APIBaseCallBack.STATUS status, ApiTag apiTag) {
		LogUtils.sysLog(isDebug(), LOG_CLASS, "CallOnInitKiosk.apiStatusCallback status = " + status + ", apiTag = " + apiTag);
	}

	private boolean isDebug() {
		return false;
	}
}
