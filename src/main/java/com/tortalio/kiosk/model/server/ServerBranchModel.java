/*
 * Reads a branch record from a server JSON object: the shared base fields plus content, account
 * id, slug, name and activation time. Only single-object parsing is offered here, with no list
 * form and no database conversion.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class ServerBranchModel extends BaseServerModel {
    public String content;
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;

    private ServerBranchModel(JSONObject jObj) {
        super(jObj);
    }

    public static ServerBranchModel parse(JSONObject jObj) {
        ServerBranchModel model = new ServerBranchModel(jObj);
        model.content = JSONReader.getString(jObj, "content");
        model.account_id = JSONReader.getInt(jObj, "account_id");
        model.slug = JSONReader.getString(jObj, "slug");
        model.name = JSONReader.getString(jObj, "name");
        model.activated_at = JSONReader.getString(jObj, "activated_at");
        return model;
    }
}
