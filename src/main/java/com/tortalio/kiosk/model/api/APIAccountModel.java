/*
 * Wraps the account response: after the base fields are read, parse() takes the "data" object and
 * fills the demo flag, kiosk, account, menu tags, app modes and two raw strings. The tag id list
 * and the config are kept as unparsed strings for later callers to interpret.
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.server.ServerAccountModel;
import com.tortalio.kiosk.model.server.ServerAppModeModel;
import com.tortalio.kiosk.model.server.ServerKioskModel;
import com.tortalio.kiosk.model.server.ServerMenuTagModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @summary API account model
 */
public class APIAccountModel extends APIBaseModel {
    public boolean is_demo;
    public ServerKioskModel kiosk;
    public ServerAccountModel account;
    public ArrayList<ServerMenuTagModel> menu_tags;
    public String kiosk_menu_tag_ids;
    public ArrayList<ServerAppModeModel> modes;
    public String config;

    public APIAccountModel(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        JSONObject jData = JSONReader.getJSONObject(jResult, "data");
        is_demo = JSONReader.getBoolean(jData, "is_demo");
        kiosk = ServerKioskModel.parse(JSONReader.getJSONObject(jData, "kiosk"));
        account = ServerAccountModel.parse(JSONReader.getJSONObject(jData, "account"));
        // The full tag list comes from the "all_menu_tags" key, not "menu_tags".
        menu_tags = ServerMenuTagModel.parses(JSONReader.getJSONArray(jData, "all_menu_tags"));
        kiosk_menu_tag_ids = JSONReader.getString(jData, "kiosk_menu_tag_ids");
        // Modes are read from a JSON object rather than an array, unlike the menu tags above.
        modes = ServerAppModeModel.parses(JSONReader.getJSONObject(jData, "modes"));
        config = JSONReader.getString(jData, "config");
    }
}
