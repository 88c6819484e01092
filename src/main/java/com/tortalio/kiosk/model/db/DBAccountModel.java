/*
 * Account record whose content field holds JSON text. getContent parses that text once into a
 * Content, which carries one Order with the empty-menu header and message, and caches the result.
 */
package com.tortalio.kiosk.model.db;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.DBIdModel;

import org.json.JSONObject;

public class DBAccountModel extends DBIdModel {
    public int user_id;
    public String name;
    public String slug;
    public String content;
    public boolean is_account_for_demo;
    public String activated_at;

    private Content mContent;

    public Content getContent() {
        // Parsing happens on first access only, so later changes to content are not picked up once
        // mContent is set.
        if (mContent == null) {
            mContent = Content.parse(content);
        }
        return mContent;
    }

    public static class Content {
        public Order order;

        private Content() {

        }

        private static Content parse(String content) {
            Content result = new Content();
            JSONObject accountObj = JSONReader.getJSONObject(content);
            // Order.parse receives whatever JSONReader returns for the "order" key and reads both
            // message strings from it.
            result.order = Order.parse(JSONReader.getJSONObject(accountObj, "order"));
            return result;
        }
    }

    public static class Order {
        public String empty_menu_header;
        public String empty_menu_message;

        private Order() {

        }

        private static Order parse(JSONObject object) {
            Order order = new Order();
            order.empty_menu_header = JSONReader.getString(object, "empty_menu_header");
            order.empty_menu_message = JSONReader.getString(object, "empty_menu_message");
            return order;
        }
    }
}
