/*
 * Builds app mode entries from a JSON object whose keys are mode names and whose values describe
 * each mode with a label, type and url, and copies each entry into its database model.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBAppModeModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ServerAppModeModel {
    public String appMode;
    public String label;
    public String type;
    public String url;

    private ServerAppModeModel() {
    }

    /**
     * Unlike the other list parsers, this returns an empty list, never null, when the root is
     * null. Keys for which JSONReader.getJSONObject gives null are skipped, and each remaining key
     * becomes the appMode of its entry.
     */
    public static ArrayList<ServerAppModeModel> parses(JSONObject jObjRoot) {
        ArrayList<ServerAppModeModel> list = new ArrayList<ServerAppModeModel>();
        if (jObjRoot != null) {
            Iterator<String> itKeys = jObjRoot.keys();
            while (itKeys.hasNext()) {
                String appMode = itKeys.next();
                JSONObject jObj = JSONReader.getJSONObject(jObjRoot, appMode);
                if (jObj == null) {
                    continue;
                }
                ServerAppModeModel item = parse(jObj, appMode);
                list.add(item);
            }
        }
        return list;
    }

    public static ServerAppModeModel parse(JSONObject jObj, String appMode) {
        ServerAppModeModel model = new ServerAppModeModel();
        model.appMode = appMode;
        model.label = JSONReader.getString(jObj, "label");
        model.type = JSONReader.getString(jObj, "type");
        model.url = JSONReader.getString(jObj, "url");
        return model;
    }

    public DBAppModeModel getDBModel() {
        DBAppModeModel dbModel = new DBAppModeModel();
        dbModel.appMode = appMode;
        dbModel.label = label;
        dbModel.type = type;
        dbModel.url = url;
        return dbModel;
    }
}
