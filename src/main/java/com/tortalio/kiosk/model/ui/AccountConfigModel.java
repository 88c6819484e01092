/*
 * Keeps one cached copy of the account configuration, parsed from JSON stored in a private file.
 * save writes new JSON to that file and marks the cache stale, and the next parse call re-reads
 * the file and rebuilds the whole object tree. The tree has two parts: Definitions holds a map of
 * Nutrition entries, and Kiosk holds an Order with its timer. The cache lives in static fields, so
 * every caller shares the same instance until the next save.
 */
package com.tortalio.kiosk.model.ui;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.utils.IOUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AccountConfigModel {
    private static final String FILE_NAME_ACCOUNT_CONFIG = "file_account_config";

    private static AccountConfigModel model;
    private static boolean updateValues = true;

    public Definitions definitions;
    public Kiosk kiosk;

    private AccountConfigModel() {

    }

    /**
     * A null or empty data is written as an empty string, which leaves an empty file; parse then
     * treats that the same way as a missing file.
     */
    public static void save(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        IOUtils.writeIntoFile(context, FILE_NAME_ACCOUNT_CONFIG, data.getBytes());
        // Without this flag the cached model would keep the old values until the process restarts.
        updateValues = true;
    }

    public static AccountConfigModel parse(Context context) {
        // The file is re-read when nothing is cached yet or when save has run since the last
        // parse.
        if (model == null || updateValues) {
            updateValues = false;
            // A new instance replaces the cached one, so callers still holding the old reference
            // keep the old values.
            model = new AccountConfigModel();
            byte[] buf = IOUtils.readFromFile(context, FILE_NAME_ACCOUNT_CONFIG);
            JSONObject jsonData;
            // A missing or empty file still goes through JSONReader, as an empty string, so
            // definitions and kiosk are always assigned.
            if (buf != null && buf.length > 0) {
                // Decodes with the platform default charset, the same one save uses through
                // getBytes.
                String data = new String(buf, 0, buf.length);
                jsonData = JSONReader.getJSONObject(data);
            } else {
                jsonData = JSONReader.getJSONObject("");
            }
            model.definitions = AccountConfigModel.Definitions.parse(JSONReader.getJSONObject(jsonData, "definitions"));
            model.kiosk = AccountConfigModel.Kiosk.parse(JSONReader.getJSONObject(jsonData, "kiosk"));
        }
        return model;
    }

    public static class Kiosk {
        public Order order;

        private Kiosk() {

        }

        public static Kiosk parse(JSONObject jsonData) {
            Kiosk kiosk = new Kiosk();
            kiosk.order = Order.parse(JSONReader.getJSONObject(jsonData, "order"));
            return kiosk;
        }
    }

    public static class Definitions {
        public HashMap<String, Nutrition> nutrition;

        private Definitions() {

        }

        public static Definitions parse(JSONObject jsonData) {
            Definitions model = new Definitions();
            model.nutrition = Nutrition.parses(JSONReader.getJSONObject(jsonData, "nutrition"));
            return model;
        }
    }

    public static class Order {
        public int timer;

        private Order() {

        }

        public static Order parse(JSONObject jsonData) {
            Order model = new Order();
            // AppConstants.DEFAULT_ORDER_TIMER is passed as the fallback for when "timer" is
            // absent from the order section.
            model.timer = JSONReader.getInt(jsonData, "timer", AppConstants.DEFAULT_ORDER_TIMER);
            return model;
        }
    }

    public static class Nutrition {
        public String name;
        public String type;
        /**
         * Named _default because default is a Java keyword; it holds the JSON "default" value.
         */
        public String _default;
        public String unit;

        private Nutrition() {

        }

        public static Nutrition parse(JSONObject jsonData) {
            Nutrition model = new Nutrition();
            model.name = JSONReader.getString(jsonData, "name");
            model.type = JSONReader.getString(jsonData, "type");
            model._default = JSONReader.getString(jsonData, "default");
            model.unit = JSONReader.getString(jsonData, "unit");
            return model;
        }

        /**
         * Each key of the nutrition object becomes a map key, and the object under that key
         * becomes its parsed Nutrition. A null object gives an empty map, not null.
         */
        public static HashMap<String, Nutrition> parses(JSONObject jsonData) {
            HashMap<String, Nutrition> models = new HashMap<>();
            if (jsonData != null) {
                Iterator<String> iterator = jsonData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    models.put(key, parse(JSONReader.getJSONObject(jsonData, key)));
                }
            }

            return models;
        }
    }
}
