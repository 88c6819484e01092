/*
 * Callback contract for API requests: a status update, raw response bytes on success, or an
 * exception on failure, each tagged with its request.
 */
package com.tortalio.kiosk.api.client;

import com.tortalio.kiosk.api.ApiTag;

public interface APIBaseCallBack {
    public enum STATUS {STARTED, DOWNLOADED, FAILED, NONE}

    void apiStatusCallback(STATUS mStatus, ApiTag apiTag);

    void onApiSuccess(byte[] rawData, ApiTag apiTag);

    void onApiFail(Exception e, ApiTag apiTag);
}
