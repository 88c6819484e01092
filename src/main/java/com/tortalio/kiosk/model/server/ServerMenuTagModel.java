/*
 * Parses menu tag JSON from the server into ServerMenuTagModel objects and copies them into
 * DBMenuTagModel rows. A string or array reaches parse through parses, one element at a time.
 * parse reads the tag keys after BaseServerModel takes the raw object. getDBModel fills a new DB
 * model, setting the base fields first through the inherited insertIntoModel.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBMenuTagModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMenuTagModel extends BaseServerModel {
	public String content;
    public int account_id;
    public String name;
    public String slug;
    public String activated_at;
    public boolean is_kiosk;
    public boolean is_mandatory;

	private ServerMenuTagModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ArrayList<ServerMenuTagModel> parses(String jsonStr) {
		return parses(JSONReader.getJSONArray(jsonStr));
	}

	/**
	 * Returns null for a null or zero-length array, so the caller cannot tell an empty server list
	 * from a missing one.
	 */
	public static ArrayList<ServerMenuTagModel> parses(JSONArray jsonDatas) {
		if (jsonDatas != null && jsonDatas.length() >= 1) {
			int size = jsonDatas.length();
			ArrayList<ServerMenuTagModel> models = new ArrayList<ServerMenuTagModel>(
					size);
			for (int i = 0; i < size; i++) {
				models.add(parse(JSONReader.getJSONObject(jsonDatas, i)));
			}
			return models;
		}
		return null;
	}

	public static ServerMenuTagModel parse(String jsonStr) {
		return parse(JSONReader.getJSONObject(jsonStr));
	}

	public static ServerMenuTagModel parse(JSONObject jsonData) {
		ServerMenuTagModel model = new ServerMenuTagModel(jsonData);
		
		model.content 		 = JSONReader.getString(jsonData, "content");
		model.account_id 	 = JSONReader.getInt(jsonData, "account_id");
		model.name 			 = JSONReader.getString(jsonData, "name");
		model.slug 			 = JSONReader.getString(jsonData, "slug");
		model.activated_at	 = JSONReader.getString(jsonData, "activated_at");
		// The two flags are read as booleans through JSONReader.getBoolean and copied to the DB
		// model unchanged.
		model.is_kiosk 		 = JSONReader.getBoolean(jsonData, "is_kiosk");
		model.is_mandatory 	 = JSONReader.getBoolean(jsonData, "is_mandatory");

		return model;
	}

	public DBMenuTagModel getDBModel() {
		DBMenuTagModel model = new DBMenuTagModel();
		insertIntoModel(model);

		model.content 			= this.content;
		model.account_id 		= this.account_id;
		model.name 				= this.name;
		model.slug 				= this.slug;
		model.activated_at 		= this.activated_at;
		model.is_kiosk			= this.is_kiosk;
		model.is_mandatory 		= this.is_mandatory;
		
		return model;
	}
}
