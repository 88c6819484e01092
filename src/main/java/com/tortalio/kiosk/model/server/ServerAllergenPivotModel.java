/*
 * Reads a product id and allergen id pair from a JSON object; the private constructor means
 * instances come only from parse.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAllergenPivotModel {
    public int product_id;
    public int allergen_id;

    private ServerAllergenPivotModel() {
    }

    public static ServerAllergenPivotModel parse(JSONObject jObj) {
        ServerAllergenPivotModel model = new ServerAllergenPivotModel();
        model.product_id = JSONReader.getInt(jObj, "product_id");
        model.allergen_id = JSONReader.getInt(jObj, "allergen_id");
        return model;
    }
}
