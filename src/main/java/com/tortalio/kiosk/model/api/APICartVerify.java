/*
 * Reads a cart check response: a verify flag plus an Errors object. Errors splits messages into
 * per-product lists, keyed by numeric product id, and a common list.
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * @summary API cart verify model
 */
public class APICartVerify extends APIBaseModel {
    public boolean verify;
    public Errors errors;

    public APICartVerify(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        final JSONObject jData = JSONReader.getJSONObject(jResult, "data");
        verify = JSONReader.getBoolean(jData, "verify");
        // Errors is built even when the response has no "errors" object, so callers always get an
        // instance.
        errors = new Errors(JSONReader.getJSONObject(jData, "errors"));
    }

    public static class Errors {
        /**
         * Product id to its messages. JSON keys are unique, so each id appears once.
         */
        public HashMap<Integer, ArrayList<String>> products = new HashMap<>();
        public ArrayList<String> common;

        public Errors(JSONObject jData) {
            final JSONObject jProduct = JSONReader.getJSONObject(jData, "products");
            // When no "products" object is returned, this step is skipped and the map stays empty.
            if (jProduct != null) {
                final Iterator<String> iterator = jProduct.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    final ArrayList<String> productErrors = JSONReader.getStringArray(JSONReader.getJSONArray(jProduct, key));
                    try {
                        // Keys that are not integers are dropped silently. For example,
                        // {"12":["Out of stock"],"x":["?"]} yields {12=[Out of stock]}.
                        products.put(Integer.parseInt(key), productErrors);
                    } catch (Exception ignored) {
                    }
                }
            }
            common = JSONReader.getStringArray(JSONReader.getJSONArray(jData, "common"));
        }
    }
}
