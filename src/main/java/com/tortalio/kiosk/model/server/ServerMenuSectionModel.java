/*
 * Parses menu section JSON from the server into ServerMenuSectionModel objects and copies them
 * into DBMenuSectionModel rows. parses takes a string or an array and calls parse for each element
 * in order. parse hands the raw object to BaseServerModel and reads the section keys. getDBModel
 * calls the inherited insertIntoModel first and then copies every section field.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBMenuSectionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMenuSectionModel extends BaseServerModel {
	public String content;
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;
    public int icon_file_id;

	private ServerMenuSectionModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ArrayList<ServerMenuSectionModel> parses(String jsonStr) {
		return parses(JSONReader.getJSONArray(jsonStr));
	}

	/**
	 * Null or an empty array returns null instead of an empty list. A non-empty array gives one
	 * model per element, in the same order.
	 */
	public static ArrayList<ServerMenuSectionModel> parses(JSONArray jsonDatas) {
		if (jsonDatas != null && jsonDatas.length() >= 1) {
			int size = jsonDatas.length();
			ArrayList<ServerMenuSectionModel> models = new ArrayList<ServerMenuSectionModel>(
					size);
			for (int i = 0; i < size; i++) {
				models.add(parse(JSONReader.getJSONObject(jsonDatas, i)));
			}
			return models;
		}
		return null;
	}

	public static ServerMenuSectionModel parse(String jsonStr) {
		return parse(JSONReader.getJSONObject(jsonStr));
	}

	public static ServerMenuSectionModel parse(JSONObject jsonData) {
		ServerMenuSectionModel model = new ServerMenuSectionModel(jsonData);
		
		model.content 		  = JSONReader.getString(jsonData, "content");
		model.account_id 	  = JSONReader.getInt(jsonData, "account_id");
		model.slug 			  = JSONReader.getString(jsonData, "slug");
		model.name 			  = JSONReader.getString(jsonData, "name");
		model.activated_at 	  = JSONReader.getString(jsonData, "activated_at");
		// The icon is kept only as a file id; no file data is read here.
		model.icon_file_id    = JSONReader.getInt(jsonData, "icon_file_id");

		return model;
	}

	public DBMenuSectionModel getDBModel() {
		DBMenuSectionModel model = new DBMenuSectionModel();
		insertIntoModel(model);

		model.content 			= this.content;
		model.account_id 		= this.account_id;
		model.slug 				= this.slug;
		model.name 				= this.name;
		model.activated_at 		= this.activated_at;
		model.icon_file_id 		= this.icon_file_id;
		
		return model;
	}
}
