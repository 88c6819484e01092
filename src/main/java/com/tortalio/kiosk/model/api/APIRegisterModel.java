/*
 * Parses a registration response down to the kiosk object nested in "data".
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.server.ServerKioskModel;

/**
 * @summary API register model
 */
public class APIRegisterModel extends APIBaseModel {
    public ServerKioskModel kiosk;

    public APIRegisterModel(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        kiosk = ServerKioskModel.parse(JSONReader.getJSONObject(JSONReader.getJSONObject(jResult, "data"), "kiosk"));
    }
}
