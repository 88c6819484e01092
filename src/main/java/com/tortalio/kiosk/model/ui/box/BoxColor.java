/*
 * Holds a colour string and an alpha value, read from a JSON array of the form [color, alpha] on
 * top of a base colour.
 */
package com.tortalio.kiosk.model.ui.box;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONArray;

public class BoxColor {

    public BoxColor() {
        this(DEF_COLOR, DEF_ALPHA);
    }

    public BoxColor(String color, int alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    public BoxColor(BoxColor prev) {
        if (prev != null) {
            this.color = prev.color;
            this.alpha = prev.alpha;
        } else {
            this.color = DEF_COLOR;
            this.alpha = DEF_ALPHA;
        }
    }

    public static BoxColor parse(JSONArray jarr) {
        return parse(jarr, new BoxColor());
    }

    /**
     * Copies def first so the caller's instance is not modified; index 0 supplies the colour and
     * index 1 the alpha, and a null def starts from #FFFFFF at alpha 100.
     */
    public static BoxColor parse(JSONArray jarr, BoxColor def) {
        def = new BoxColor(def);
        def.color = JSONReader.getString(jarr, 0, def.color);
        def.alpha = JSONReader.getInt(jarr, 1, def.alpha);
        return def;
    }

    public static final String DEF_COLOR = "#FFFFFF";
    public static final int DEF_ALPHA = 100;

    public String color;
    public int alpha;
}
