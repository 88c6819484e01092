/*
 * Builds the border, margin, padding and background of each UI element type from a JSON object
 * keyed by type name. For each recognised key, defaults are computed from the type's flags, and
 * the key's own object is laid over them part by part. The part parsers copy their inputs, so the
 * defaults are never changed. getDefault and getDefaultBoxModel give the same defaults without any
 * JSON.
 */
package com.tortalio.kiosk.model.ui.box;

import com.tortalio.kiosk.api.json.JSONReader;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BoxModel {

    /**
     * Keys that match no BoxModelType are skipped, and types missing from the JSON are absent from
     * the map rather than given defaults; a null object yields an empty map. Matching ignores
     * case, so two keys that differ only in case fill the same entry, and the one iterated later
     * overwrites the other.
     */
    public static HashMap<BoxModelType, BoxModel> parse(JSONObject jobj) {
        HashMap<BoxModelType, BoxModel> result = new HashMap<BoxModelType, BoxModel>();
        if (jobj != null) {
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                BoxModelType type = BoxModelType.getByType(key, null);
                if (type != null) {
                    result.put(type, parse(jobj, key, type));
                }
            }
        }
        return result;
    }

    private static BoxModel parse(JSONObject jobj, String key, BoxModelType type) {
        return parse(jobj, key, getDefaultBorder(type), getDefaultMargin(type), getDefaultPadding(type), getDefaultBg(type));
    }

    private static BoxModel parse(JSONObject jobj, String key, BoxBorder border, BoxSpace margin, BoxSpace padding, BoxColor bg) {
        return parse(JSONReader.getJSONObject(jobj, key), border, margin, padding, bg);
    }

    /**
     * Each part is parsed from its own sub-key, the border as an object and the margin, padding
     * and bg as arrays, with the type's defaults as the base.
     */
    private static BoxModel parse(JSONObject jobj, BoxBorder border, BoxSpace margin, BoxSpace padding, BoxColor bg) {
        BoxModel result = new BoxModel(border, margin, padding, bg);
        result.border = BoxBorder.parse(JSONReader.getJSONObject(jobj, "border"), result.border);
        result.margin = BoxSpace.parse(JSONReader.getJSONArray(jobj, "margin"), result.margin);
        result.padding = BoxSpace.parse(JSONReader.getJSONArray(jobj, "padding"), result.padding);
        result.bg = BoxColor.parse(JSONReader.getJSONArray(jobj, "bg"), result.bg);
        return result;
    }

    /**
     * Unlike parse, fills an entry for every BoxModelType.
     */
    public static HashMap<BoxModelType, BoxModel> getDefault() {
        HashMap<BoxModelType, BoxModel> defaultModels = new HashMap<BoxModelType, BoxModel>();
        BoxModelType[] types = BoxModelType.values();
        int count = types != null ? types.length : 0;
        for (int i = 0; i < count; i++) {
            BoxModelType type = types[i];
            if (type != null) {
                defaultModels.put(type, new BoxModel(getDefaultBorder(type), getDefaultMargin(type), getDefaultPadding(type), getDefaultBg(type)));
            }
        }
        return defaultModels;
    }

    public static BoxModel getDefaultBoxModel(BoxModelType type) {
        return new BoxModel(getDefaultBorder(type), getDefaultMargin(type), getDefaultPadding(type), getDefaultBg(type));
    }

    private static BoxBorder getDefaultBorder(BoxModelType type) {
        return new BoxBorder();
    }

    private static BoxSpace getDefaultMargin(BoxModelType type) {
        return new BoxSpace(type.emptyMargin ? 0 : BoxSpace.DEF_SPACE);
    }

    private static BoxSpace getDefaultPadding(BoxModelType type) {
        return new BoxSpace(type.emptyPadding ? 0 : BoxSpace.DEF_SPACE);
    }

    /**
     * Types flagged emptyBg get alpha 0; e.g. IMAGE gets #FFFFFF at 0, while CELL gets #FFFFFF at
     * 100.
     */
    private static BoxColor getDefaultBg(BoxModelType type) {
        return new BoxColor(BoxColor.DEF_COLOR, type.emptyBg ? 0 : BoxColor.DEF_ALPHA);
    }

    private BoxModel(BoxBorder border, BoxSpace margin, BoxSpace padding, BoxColor bg) {
        this.border = border;
        this.margin = margin;
        this.padding = padding;
        this.bg = bg;
    }

    public BoxBorder border;
    public BoxSpace margin;
    public BoxSpace padding;
    public BoxColor bg;
}
