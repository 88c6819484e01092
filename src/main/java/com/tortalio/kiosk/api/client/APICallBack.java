/*
 * Turns raw byte responses into text for subclasses. The byte overload decodes the body and checks
 * it is valid JSON. Valid JSON reports DOWNLOADED and is passed to the abstract string overload.
 * Anything else reports FAILED and sends an InvalidJSONResponseException to onApiFail. Subclasses
 * supply the string overload and the remaining callbacks.
 */
package com.tortalio.kiosk.api.client;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.exception.InvalidJSONResponseException;
import com.tortalio.kiosk.utils.LogUtils;

public abstract class APICallBack implements APIBaseCallBack {
    private static final String LOG_CLASS = "APICallBack";

    @Override
    public void onApiSuccess(byte[] rawData, ApiTag apiTag) {
        // Decodes with the platform default charset; null or zero-length data becomes "" and still
        // goes through the JSON check.
        String result = (rawData != null && rawData.length > 0) ? new String(rawData, 0, rawData.length) : "";
        LogUtils.sysLog(false, LOG_CLASS, "APICallBack.onApiSuccess result = " + result);
        if (JSONReader.isValidJSON(result)) {
            // The status callback runs before the result is delivered, so listeners see DOWNLOADED
            // before handling onApiSuccess.
            apiStatusCallback(STATUS.DOWNLOADED, apiTag);
            onApiSuccess(result, apiTag);
        } else {
            apiStatusCallback(STATUS.FAILED, apiTag);
            onApiFail(new InvalidJSONResponseException(), apiTag);
        }
    }

    public abstract void onApiSuccess(String result, ApiTag apiTag);
}
