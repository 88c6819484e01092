/*
 * Describes a rectangle in a 0..1000 coordinate space that is scaled to the screen and read from
 * JSON with a fallback for each corner, plus helpers that clamp values and turn them into pixels.
 */
package com.tortalio.kiosk.model.ui.box;

import android.content.Context;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.utils.DeviceUtils;

import org.json.JSONObject;

public class BoxArea {

    public BoxArea(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * With no default given, each corner is read with the centred box 250,250 to 750,750 as its
     * fallback, which is half the screen in each direction.
     */
    public BoxArea(JSONObject jobj) {
        this(jobj, new BoxArea(250, 250, 750, 750));
    }

    public BoxArea(JSONObject jobj, BoxArea def) {
        x1 = JSONReader.getInt(jobj, "x1", def.x1);
        y1 = JSONReader.getInt(jobj, "y1", def.y1);
        x2 = JSONReader.getInt(jobj, "x2", def.x2);
        y2 = JSONReader.getInt(jobj, "y2", def.y2);
    }

    public static int getValueInRange(int x) {
        return getValueInRange(x, 0, 1000);
    }

    /**
     * Clamps x into [min, max]; e.g. with the range 0..1000, -5 gives 0 and 1200 gives 1000.
     */
    public static int getValueInRange(int x, int min, int max) {
        if (x < min) {
            return min;
        }
        if (x > max) {
            return max;
        }
        return x;
    }

    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public static int convertXInScreenPoint(Context context, int x) {
        return convertXInScreenPoint(context, DeviceUtils.getWidth(context), x);
    }

    /**
     * Scales a 0..1000 value to pixels and rounds it; e.g. a width of 1080 and x of 250 give
     * 1080*250/1000 = 270.
     */
    public static int convertXInScreenPoint(Context context, int screenWidth, int x) {
        return Math.round(screenWidth * x / 1000f);
    }

    public static int convertYInScreenPoint(Context context, int y) {
        return convertYInScreenPoint(context, DeviceUtils.getHeight(context), y);
    }

    public static int convertYInScreenPoint(Context context, int screenHeight, int y) {
        return Math.round(screenHeight * y / 1000f);
    }

}
