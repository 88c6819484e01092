/*
 * Parses the environment response into the input package, app name and environment, and a
 * title-to-URL map. The constructor is private, so the static parse() is the only entry point, and
 * the base constructor triggers the instance parse().
 */
package com.tortalio.kiosk.model.api;

import android.text.TextUtils;

import com.tortalio.kiosk.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * environment API model
 */
public class APIEnvironmentModel extends APIBaseModel {
    public Input input;
    public App app;
    public HashMap<String, String> mapUrls;

    private APIEnvironmentModel(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        final JSONObject jData = JSONReader.getJSONObject(jResult, "data");
        input = new Input(JSONReader.getJSONObject(jData, "input"));
        app = new App(JSONReader.getJSONObject(jData, "app"));
        // The map is always created, so it is empty rather than null when "urls" is missing.
        mapUrls = new HashMap<>();
        final JSONArray jUrls = JSONReader.getJSONArray(jData, "urls");
        if (jUrls != null) {
            final int length = jUrls.length();
            if (length > 0) {
                JSONObject jUrl;
                String title;
                String url;
                for (int i = 0; i < length; i++) {
                    jUrl = JSONReader.getJSONObject(jUrls, i);
                    title = JSONReader.getString(jUrl, "title");
                    // The URL value is read from each entry's "config" key, not "url".
                    url = JSONReader.getString(jUrl, "config");
                    // Entries with an empty title or URL are skipped, and a repeated title
                    // overwrites the earlier one. For example,
                    // [{"title":"a","config":"x"},{"title":"a","config":"y"},{"title":"","config":"z"}]
                    // gives {a=y}.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        mapUrls.put(title, url);
                    }
                }
            }
        }
    }

    public static APIEnvironmentModel parse(String result) {
        return new APIEnvironmentModel(result);
    }

    public static class Input {
        /**
         * The leading underscore is needed because "package" is a Java keyword.
         */
        public String _package;

        public Input(JSONObject jData) {
            this._package = JSONReader.getString(jData, "package");
        }
    }

    public static class App {
        public String name;
        public String env;

        public App(JSONObject jData) {
            name = JSONReader.getString(jData, "name");
            env = JSONReader.getString(jData, "env");
        }
    }
}
