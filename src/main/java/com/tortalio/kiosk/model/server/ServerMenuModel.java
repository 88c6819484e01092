/*
 * Parses menu JSON from the server into ServerMenuModel objects, including each menu's items, and
 * converts a menu into a DBMenuModel. parses walks a JSON array and calls parse for each element.
 * parse reads the menu keys and passes the "menu_items" array to ServerMenuItemModel.parses, and
 * getDBModel copies the menu fields after the inherited insertIntoModel runs.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBMenuModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMenuModel extends BaseServerModel {
	public String content;
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;
    public ArrayList<ServerMenuItemModel> menu_items;

	private ServerMenuModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ArrayList<ServerMenuModel> parses(String jsonStr) {
		return parses(JSONReader.getJSONArray(jsonStr));
	}

	/**
	 * Gives null for a null or empty array instead of an empty list, so callers have to check
	 * before iterating.
	 */
	public static ArrayList<ServerMenuModel> parses(JSONArray jsonDatas) {
		if (jsonDatas != null && jsonDatas.length() >= 1) {
			int size = jsonDatas.length();
			ArrayList<ServerMenuModel> models = new ArrayList<ServerMenuModel>(
					size);
			for (int i = 0; i < size; i++) {
				models.add(parse(JSONReader.getJSONObject(jsonDatas, i)));
			}
			return models;
		}
		return null;
	}

	public static ServerMenuModel parse(String jsonStr) {
		return parse(JSONReader.getJSONObject(jsonStr));
	}

	public static ServerMenuModel parse(JSONObject jsonData) {
		ServerMenuModel model = new ServerMenuModel(jsonData);

		model.content 		 = JSONReader.getString(jsonData, "content");
		model.account_id 	 = JSONReader.getInt(jsonData, "account_id");
		model.slug 			 = JSONReader.getString(jsonData, "slug");
		model.name 			 = JSONReader.getString(jsonData, "name");
		model.activated_at 	 = JSONReader.getString(jsonData, "activated_at");
		// Follows ServerMenuItemModel.parses, so menu_items is null when the item array is null or
		// empty.
		model.menu_items 	 = ServerMenuItemModel.parses(JSONReader.getJSONArray(jsonData, "menu_items"));

		return model;
	}

	public DBMenuModel getDBModel() {
		DBMenuModel model = new DBMenuModel();
		insertIntoModel(model);

		model.content 			= this.content;
		model.account_id 		= this.account_id;
		model.slug 				= this.slug;
		model.name 				= this.name;
		model.activated_at 		= this.activated_at;
		
		// menu_items is not copied here; each item becomes its own DB row through
		// ServerMenuItemModel.getDBModel.
		return model;
	}
}
