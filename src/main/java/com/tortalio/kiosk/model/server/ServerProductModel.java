/*
 * Parses product JSON from the server into ServerProductModel objects and copies them into
 * DBProductModel rows. parses accepts a string or array and calls parse once per element in order.
 * parse lets BaseServerModel take the raw object and then reads the product keys, including price
 * as a double and the allergen ids as a list of strings. getDBModel creates a DB model and lets
 * the inherited insertIntoModel fill the base fields. It then copies every product field, turning
 * the allergen list into one value through StringUtils.getCSV.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProductModel extends BaseServerModel {
	public String content;
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;
    public String sku;
    /**
     * Price is held as a double, so any floating-point rounding is carried into the DB model
     * unchanged.
     */
    public double price;
    public int stock_quantity;
    public int unit_id;
    public int product_type_id;
    public int product_group_id;
    public int product_category_id;
    public int icon_file_id;
    public ArrayList<String> allergen_ids;

	/**
	 * Private, so instances come only from parse, which fills the fields after the base class has
	 * the raw object.
	 */
	private ServerProductModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ArrayList<ServerProductModel> parses(String jsonStr) {
		return parses(JSONReader.getJSONArray(jsonStr));
	}

	/**
	 * Null or an empty array gives null rather than an empty list. For example, an array of two
	 * products gives a two-element list with the first product at index 0.
	 */
	public static ArrayList<ServerProductModel> parses(JSONArray jsonDatas) {
		if (jsonDatas != null && jsonDatas.length() >= 1) {
			int size = jsonDatas.length();
			ArrayList<ServerProductModel> models = new ArrayList<ServerProductModel>(
					size);
			for (int i = 0; i < size; i++) {
				models.add(parse(JSONReader.getJSONObject(jsonDatas, i)));
			}
			return models;
		}
		return null;
	}

	public static ServerProductModel parse(String jsonStr) {
		return parse(JSONReader.getJSONObject(jsonStr));
	}

	public static ServerProductModel parse(JSONObject jsonData) {
		ServerProductModel model = new ServerProductModel(jsonData);
		
		model.content 		  	 = JSONReader.getString(jsonData, "content");
		model.account_id 	  	 = JSONReader.getInt(jsonData, "account_id");
		model.slug 			  	 = JSONReader.getString(jsonData, "slug");
		model.name 			  	 = JSONReader.getString(jsonData, "name");
		model.activated_at 	  	 = JSONReader.getString(jsonData, "activated_at");
		model.sku 			  	 = JSONReader.getString(jsonData, "sku");
		model.price 		  	 = JSONReader.getDouble(jsonData, "price");
		model.stock_quantity  	 = JSONReader.getInt(jsonData, "stock_quantity");
		model.unit_id 		  	 = JSONReader.getInt(jsonData, "unit_id");
		model.product_type_id  	 = JSONReader.getInt(jsonData, "product_type_id");
		model.product_group_id 	 = JSONReader.getInt(jsonData, "product_group_id");
		model.product_category_id = JSONReader.getInt(jsonData, "product_category_id");
		model.icon_file_id 	  	 = JSONReader.getInt(jsonData, "icon_file_id");
		model.allergen_ids 	     = JSONReader.getStringArray(jsonData, "allergen_ids");
		
		return model;
	}

	public DBProductModel getDBModel() {
		DBProductModel model = new DBProductModel();
		insertIntoModel(model);

		model.content 			 = this.content;
		model.account_id 		 = this.account_id;
		model.slug 		 		 = this.slug;
		model.name 			 	 = this.name;
		model.activated_at 		 = this.activated_at;
		model.sku 		 		 = this.sku;
		model.price 			 = this.price;
		model.stock_quantity 	 = this.stock_quantity;
		model.unit_id 		 	 = this.unit_id;
		model.product_type_id 	 = this.product_type_id;
		model.product_group_id 	 = this.product_group_id;
		model.product_category_id = this.product_category_id;
		model.icon_file_id 		 = this.icon_file_id;
		model.allergen_ids 		 = StringUtils.getCSV(this.allergen_ids);
		
		return model;
	}
}
