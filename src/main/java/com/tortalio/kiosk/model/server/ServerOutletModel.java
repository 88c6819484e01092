/*
 * Holds an outlet read from the server JSON, and it can only be created through parse because the
 * constructor is private. parse reads the outlet keys and then the nested "branch" object through
 * ServerBranchModel.parse. ServerKioskModel uses it for its "outlet" key.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class ServerOutletModel extends BaseServerModel {
	public String content;
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;
    public int branch_id;

    public ServerBranchModel branch;

	private ServerOutletModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ServerOutletModel parse(JSONObject jsonData) {
		ServerOutletModel model = new ServerOutletModel(jsonData);

		model.content 		 = JSONReader.getString(jsonData, "content");
		model.account_id 	 = JSONReader.getInt(jsonData, "account_id");
		model.slug 			 = JSONReader.getString(jsonData, "slug");
		model.name 			 = JSONReader.getString(jsonData, "name");
		model.activated_at 	 = JSONReader.getString(jsonData, "activated_at");
		model.branch_id 	 = JSONReader.getInt(jsonData, "branch_id");

		// branch_id and the nested branch come from separate keys and are not compared.
		model.branch = ServerBranchModel.parse(JSONReader.getJSONObject(jsonData, "branch"));

		return model;
	}
}
