/*
 * Parses the demo kiosk response on its own, without the base model. It keeps only error, status
 * and the kiosk found under "data".
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.server.ServerKioskModel;

import org.json.JSONObject;

/**
 * kiosk demo API model
 */
public class APIDemoKioskModel {
    public String error;
    public String status;
    public ServerKioskModel kiosk;

    /**
     * Private, so instances come only from parse().
     */
    private APIDemoKioskModel() {
    }

    public static APIDemoKioskModel parse(String result) {
        final APIDemoKioskModel model = new APIDemoKioskModel();
        final JSONObject jBase = JSONReader.getJSONObject(result);
        model.error = JSONReader.getString(jBase, "error");
        model.status = JSONReader.getString(jBase, "status");
        final JSONObject jData = JSONReader.getJSONObject(jBase, "data");
        model.kiosk = ServerKioskModel.parse(JSONReader.getJSONObject(jData, "kiosk"));
        return model;
    }
}
