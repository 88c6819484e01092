/*
 * Receives a successful API result as text, along with its request tag.
 */
package com.tortalio.kiosk.api.client;

import com.tortalio.kiosk.api.ApiTag;

@SuppressWarnings("WeakerAccess")
public interface APIClientCallBack {
    void onApiClientSuccess(String result, ApiTag apiTag);
}
