/*
 * Parses an order response into order details and print data, both read from "data". Print data is
 * built before the order, but neither step depends on the other.
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.print.PrintData;

import org.json.JSONObject;

/**
 * @summary API order model
 */
public class APIOrder extends APIBaseModel {
    public Order order;
    public PrintData print;

    public APIOrder(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        final JSONObject jData = JSONReader.getJSONObject(jResult, "data");
        print = PrintData.parse(JSONReader.getJSONObject(jData, "print"));
        order = new Order(JSONReader.getJSONObject(jData, "order"));
    }

    public static class Order {
        public int id;
        public String ulid;
        public String created_at;
        /**
         * items and created_at stay raw strings, with no parsing into lists or dates.
         */
        public String items;
        public String code;

        public Order(JSONObject jData) {
            id = JSONReader.getInt(jData, "id");
            ulid = JSONReader.getString(jData, "ulid");
            created_at = JSONReader.getString(jData, "created_at");
            items = JSONReader.getString(jData, "items");
            code = JSONReader.getString(jData, "code");
        }
    }
}
