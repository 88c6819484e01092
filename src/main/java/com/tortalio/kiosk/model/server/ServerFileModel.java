/*
 * Parses file records from server JSON, singly or as an array, and converts each into its database
 * row, field for field. Besides the shared base fields, a file carries its uri, extension, size in
 * bytes and a sha256 value, all copied unchanged.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBFileModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFileModel extends BaseServerModel {
    public String content;
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;
    public String uri;
    public String ext;
    /**
     * Named _byte because byte is a Java keyword; it holds the value of the JSON key "byte".
     */
    public long _byte;
    public String sha256;

    private ServerFileModel(JSONObject jObj) {
        super(jObj);
    }

    public static ArrayList<ServerFileModel> parses(String json) {
        return parses(JSONReader.getJSONArray(json));
    }

    /**
     * Returns null for a null or empty array rather than an empty list; otherwise one model per
     * element, in array order.
     */
    public static ArrayList<ServerFileModel> parses(JSONArray jArray) {
        if (jArray != null) {
            int count = jArray.length();
            if (count >= 1) {
                ArrayList<ServerFileModel> list = new ArrayList<ServerFileModel>(count);
                for (int i = 0; i < count; i++) {
                    ServerFileModel item = parse(JSONReader.getJSONObject(jArray, i));
                    list.add(item);
                }
                return list;
            }
        }
        return null;
    }

    public static ServerFileModel parse(String json) {
        return parse(JSONReader.getJSONObject(json));
    }

    public static ServerFileModel parse(JSONObject jObj) {
        ServerFileModel model = new ServerFileModel(jObj);
        model.content = JSONReader.getString(jObj, "content");
        model.account_id = JSONReader.getInt(jObj, "account_id");
        model.slug = JSONReader.getString(jObj, "slug");
        model.name = JSONReader.getString(jObj, "name");
        model.activated_at = JSONReader.getString(jObj, "activated_at");
        model.uri = JSONReader.getString(jObj, "uri");
        model.ext = JSONReader.getString(jObj, "ext");
        model._byte = JSONReader.getLong(jObj, "byte");
        model.sha256 = JSONReader.getString(jObj, "sha256");
        return model;
    }

    /**
     * Unlike the account and allergen conversions, every parsed field is carried over, including
     * uri, ext, _byte and sha256.
     */
    public DBFileModel getDBModel() {
        DBFileModel dbModel = new DBFileModel();
        super.insertIntoModel(dbModel);
        dbModel.content = this.content;
        dbModel.account_id = this.account_id;
        dbModel.slug = this.slug;
        dbModel.name = this.name;
        dbModel.activated_at = this.activated_at;
        dbModel.uri = this.uri;
        dbModel.ext = this.ext;
        dbModel._byte = this._byte;
        dbModel.sha256 = this.sha256;
        return dbModel;
    }
}
