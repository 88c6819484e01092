/*
 * Parses allergen records from server JSON, singly or as an array, and converts each into its
 * database row. Each record may carry a pivot object linking a product id to an allergen id.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBAllergenModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAllergenModel extends BaseServerModel {
    public String content;
    public int account_id;
    public String slug;
    public String name;
    public ServerAllergenPivotModel pivot;

    private ServerAllergenModel(JSONObject jObj) {
        super(jObj);
    }

    public static ArrayList<ServerAllergenModel> parses(String json) {
        return parses(JSONReader.getJSONArray(json));
    }

    /**
     * Returns null for a null or empty array instead of an empty list; otherwise each element
     * becomes one model, in array order.
     */
    public static ArrayList<ServerAllergenModel> parses(JSONArray jArray) {
        if (jArray != null) {
            int count = jArray.length();
            if (count >= 1) {
                ArrayList<ServerAllergenModel> list = new ArrayList<ServerAllergenModel>(count);
                for (int i = 0; i < count; i++) {
                    ServerAllergenModel item = parse(JSONReader.getJSONObject(jArray, i));
                    list.add(item);
                }
                return list;
            }
        }
        return null;
    }

    public static ServerAllergenModel parse(String json) {
        return parse(JSONReader.getJSONObject(json));
    }

    public static ServerAllergenModel parse(JSONObject jObj) {
        ServerAllergenModel model = new ServerAllergenModel(jObj);
        model.content = JSONReader.getString(jObj, "content");
        model.account_id = JSONReader.getInt(jObj, "account_id");
        model.slug = JSONReader.getString(jObj, "slug");
        model.name = JSONReader.getString(jObj, "name");
        model.pivot = ServerAllergenPivotModel.parse(JSONReader.getJSONObject(jObj, "pivot"));
        return model;
    }

    /**
     * The pivot link is not copied; the database model gets the base fields plus content,
     * account_id, slug and name.
     */
    public DBAllergenModel getDBModel() {
        DBAllergenModel dbModel = new DBAllergenModel();
        super.insertIntoModel(dbModel);
        dbModel.content = this.content;
        dbModel.account_id = this.account_id;
        dbModel.slug = this.slug;
        dbModel.name = this.name;
        return dbModel;
    }
}
