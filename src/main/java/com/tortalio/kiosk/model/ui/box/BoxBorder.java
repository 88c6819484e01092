/*
 * Holds a border's stroke width and colour, parsed from a JSON object on top of a base border
 * whose values are passed as the fallbacks.
 */
package com.tortalio.kiosk.model.ui.box;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class BoxBorder {

    public BoxBorder() {
        this(0, new BoxColor());
    }

    public BoxBorder(int stroke, BoxColor color) {
        this.stroke = stroke;
        this.color = color;
    }

    public BoxBorder(BoxBorder prev) {
        if (prev != null) {
            this.stroke = prev.stroke;
            this.color = prev.color;
        } else {
            this.stroke = DEF_STROKE;
            this.color = new BoxColor();
        }
    }

    public static BoxBorder parse(JSONObject jobj) {
        return parse(jobj, new BoxBorder());
    }

    /**
     * Works on a copy of the given border, and BoxColor.parse copies the colour too, so the
     * caller's border is left unchanged; a null border starts from stroke 0 and the default
     * colour.
     */
    public static BoxBorder parse(JSONObject jobj, BoxBorder border) {
        border = new BoxBorder(border);
        border.stroke = JSONReader.getInt(jobj, "stroke", border.stroke);
        border.color = BoxColor.parse(JSONReader.getJSONArray(jobj, "color"), border.color);
        return border;
    }

    private static final int DEF_STROKE = 0;

    public int stroke;
    public BoxColor color;
}
