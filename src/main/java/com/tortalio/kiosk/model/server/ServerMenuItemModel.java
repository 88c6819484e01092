/*
 * Turns menu item JSON from the server into ServerMenuItemModel objects and then into
 * DBMenuItemModel rows. A JSON string or array goes through parses, which calls parse once per
 * element. parse reads each key into a public field after BaseServerModel has taken the raw
 * object, and getDBModel then copies those fields onto a new DB model. ServerMenuModel also calls
 * parses for the "menu_items" array of each menu.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMenuItemModel extends BaseServerModel {
	public String content;
    public int account_id;
    public String activated_at;
    public int menu_id;
    public int menu_section_id;
    public int product_id;
    public ArrayList<String> menu_tag_ids;

	private ServerMenuItemModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ArrayList<ServerMenuItemModel> parses(String jsonStr) {
		return parses(JSONReader.getJSONArray(jsonStr));
	}

	/**
	 * Returns null, not an empty list, when the array is null or has no elements. Otherwise the
	 * list keeps the array's order: three objects give a list of size three with the first object
	 * at index 0.
	 */
	public static ArrayList<ServerMenuItemModel> parses(JSONArray jsonDatas) {
		if (jsonDatas != null && jsonDatas.length() >= 1) {
			int size = jsonDatas.length();
			ArrayList<ServerMenuItemModel> models = new ArrayList<ServerMenuItemModel>(
					size);
			for (int i = 0; i < size; i++) {
				models.add(parse(JSONReader.getJSONObject(jsonDatas, i)));
			}
			return models;
		}
		return null;
	}

	public static ServerMenuItemModel parse(String jsonStr) {
		return parse(JSONReader.getJSONObject(jsonStr));
	}

	public static ServerMenuItemModel parse(JSONObject jsonData) {
		ServerMenuItemModel model = new ServerMenuItemModel(jsonData);

		model.content 		 = JSONReader.getString(jsonData, "content");
		model.account_id 	 = JSONReader.getInt(jsonData, "account_id");
		model.activated_at 	 = JSONReader.getString(jsonData, "activated_at");
		model.menu_id 		 = JSONReader.getInt(jsonData, "menu_id");
		model.menu_section_id = JSONReader.getInt(jsonData, "menu_section_id");
		model.product_id 	 = JSONReader.getInt(jsonData, "product_id");
		model.menu_tag_ids 	 = JSONReader.getStringArray(jsonData, "menu_tag_ids");

		return model;
	}

	public DBMenuItemModel getDBModel() {
		DBMenuItemModel model = new DBMenuItemModel();
		// Lets the inherited insertIntoModel fill the base fields before the item fields are set.
		insertIntoModel(model);

		model.content 			= this.content;
		model.account_id 		= this.account_id;
		model.activated_at 		= this.activated_at;
		model.menu_id 			= this.menu_id;
		model.menu_section_id 	= this.menu_section_id;
		model.product_id 		= this.product_id;
		// The tag id list is stored in the DB model as the value from StringUtils.getCSV, not as a
		// list.
		model.menu_tag_ids 		= StringUtils.getCSV(this.menu_tag_ids);
		
		return model;
	}
}
