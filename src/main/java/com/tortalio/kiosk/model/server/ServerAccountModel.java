/*
 * Turns server JSON for accounts into objects, each with its nested allergens, menu sections and
 * files parsed by their own model classes, and converts an account into its database row. Parsing
 * runs from string to JSON to model, and the list form parses each array element with the
 * single-object form.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBAccountModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAccountModel extends BaseServerModel {
    public String content;
    public String activated_at;
    public String name;
    public String slug;
    public int user_id;
    public ArrayList<ServerAllergenModel> allergens;
    public ArrayList<ServerMenuSectionModel> menu_sections;
    public ArrayList<ServerFileModel> files;

    private ServerAccountModel(JSONObject jObj) {
        super(jObj);
    }

    public static ArrayList<ServerAccountModel> parses(String json) {
        return parses(JSONReader.getJSONArray(json));
    }

    /**
     * Returns null, not an empty list, when the array is null or has no elements, so callers must
     * check for null; otherwise the list has one item per element, in array order.
     */
    public static ArrayList<ServerAccountModel> parses(JSONArray jArray) {
        if (jArray != null) {
            int count = jArray.length();
            if (count >= 1) {
                ArrayList<ServerAccountModel> list = new ArrayList<ServerAccountModel>(count);
                for (int i = 0; i < count; i++) {
                    ServerAccountModel item = parse(JSONReader.getJSONObject(jArray, i));
                    list.add(item);
                }
                return list;
            }
        }
        return null;
    }

    public static ServerAccountModel parse(String json) {
        return parse(JSONReader.getJSONObject(json));
    }

    public static ServerAccountModel parse(JSONObject jObj) {
        ServerAccountModel model = new ServerAccountModel(jObj);
        model.content = JSONReader.getString(jObj, "content");
        model.activated_at = JSONReader.getString(jObj, "activated_at");
        model.name = JSONReader.getString(jObj, "name");
        model.slug = JSONReader.getString(jObj, "slug");
        model.user_id = JSONReader.getInt(jObj, "user_id");
        // ServerAllergenModel.parses and ServerFileModel.parses return null for a null or empty
        // array, so these fields can be null.
        model.allergens = ServerAllergenModel.parses(JSONReader.getJSONArray(jObj, "allergens"));
        model.menu_sections = ServerMenuSectionModel.parses(JSONReader.getJSONArray(jObj, "menu_sections"));
        model.files = ServerFileModel.parses(JSONReader.getJSONArray(jObj, "files"));
        return model;
    }

    /**
     * Copies only the shared and scalar fields; the nested allergens, menu sections and files are
     * not carried into the database model.
     */
    public DBAccountModel getDBModel() {
        DBAccountModel dbModel = new DBAccountModel();
        super.insertIntoModel(dbModel);
        dbModel.content = this.content;
        dbModel.activated_at = this.activated_at;
        dbModel.name = this.name;
        dbModel.slug = this.slug;
        dbModel.user_id = this.user_id;
        return dbModel;
    }

}
