/*
 * Parses a menu response into the menu object and its product list, both taken from "data".
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.server.ServerMenuModel;
import com.tortalio.kiosk.model.server.ServerProductModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @summary API menu model
 */
public class APIMenuModel extends APIBaseModel {
    public ServerMenuModel menu;
    public ArrayList<ServerProductModel> products;

    public APIMenuModel(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        JSONObject jData = JSONReader.getJSONObject(jResult, "data");
        menu = ServerMenuModel.parse(JSONReader.getJSONObject(jData, "menu"));
        products = ServerProductModel.parses(JSONReader.getJSONArray(jData, "products"));
    }
}
