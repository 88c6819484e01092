/*
 * Reads the id, ulid, extid, code and timestamp fields shared by every server record from its JSON
 * object, and copies them onto a database model. Subclasses call the constructor first, then read
 * their own keys, and call insertIntoModel when building their database counterpart.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.DBIdModel;

import org.json.JSONObject;

public class BaseServerModel {
    public int id;
    public String ulid;
    public String extid;
    public String code;
    public String created_at;
    public String updated_at;

    protected BaseServerModel(JSONObject jObj) {
        this.id = JSONReader.getInt(jObj, "id");
        this.ulid = JSONReader.getString(jObj, "ulid");
        this.extid = JSONReader.getString(jObj, "extid");
        this.code = JSONReader.getString(jObj, "code");
        this.created_at = JSONReader.getString(jObj, "created_at");
        this.updated_at = JSONReader.getString(jObj, "updated_at");
    }

    protected void insertIntoModel(DBIdModel model) {
        model.id = this.id;
        model.ulid = this.ulid;
        model.extid = this.extid;
        model.code = this.code;
        model.created_at = this.created_at;
        model.updated_at = this.updated_at;
    }
}
