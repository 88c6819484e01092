/*
 * Describes margins as percentages of a width, in one of three layouts chosen by MarginType, and
 * converts them to pixel values. A Margin is built from JSON with per-field defaults or directly
 * from four values. Every int[] it returns is ordered left, right, top, bottom, which matches the
 * MARGIN_* index constants.
 */
package com.tortalio.kiosk.model;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.constant.AppConstants;

import org.json.JSONObject;

public class Margin {
    public static final int MARGIN_LEFT = 0;
    public static final int MARGIN_RIGHT = 1;
    public static final int MARGIN_TOP = 2;
    public static final int MARGIN_BOTTOM = 3;

    private MarginType type;
    private int all;
    private int horizontal;
    private int vertical;
    private int left;
    private int right;
    private int top;
    private int bottom;

    private Margin() {
    }

    public static Margin parse(JSONObject jsonObject) {
        return parse(jsonObject, AppConstants.DEFAULT_MARGIN_HORIZONTAL, AppConstants.DEFAULT_MARGIN_VERTICAL);
    }

    /**
     * Each field falls back to the given defaults when missing, and "all" defaults to the smaller
     * of the two. An unknown or missing type code falls back to HORIZONTAL_VERTICAL.
     */
    public static Margin parse(JSONObject jsonObject, int defOffsetX, int defOffsetY) {
        Margin marginModel = new Margin();
        marginModel.type = MarginType.getByType(JSONReader.getString(jsonObject, "type"), MarginType.HORIZONTAL_VERTICAL);
        marginModel.all = JSONReader.getInt(jsonObject, "all", Math.min(defOffsetX, defOffsetY));
        marginModel.horizontal = JSONReader.getInt(jsonObject, "horizontal", defOffsetX);
        marginModel.vertical = JSONReader.getInt(jsonObject, "vertical", defOffsetY);
        marginModel.left = JSONReader.getInt(jsonObject, "left", defOffsetX);
        marginModel.right = JSONReader.getInt(jsonObject, "right", defOffsetX);
        marginModel.top = JSONReader.getInt(jsonObject, "top", defOffsetY);
        marginModel.bottom = JSONReader.getInt(jsonObject, "bottom", defOffsetY);
        return marginModel;
    }

    /**
     * Leaves all, horizontal and vertical at 0; this type never reads them.
     */
    public static Margin newInstance(int left, int top, int right, int bottom) {
        Margin marginModel = new Margin();
        marginModel.type = MarginType.LEFT_RIGHT_TOP_BOTTOM;
        marginModel.left = left;
        marginModel.right = right;
        marginModel.top = top;
        marginModel.bottom = bottom;
        return marginModel;
    }

    /**
     * Each value in use is taken as a percentage of wd and rounded. Example: with wd 1080 and
     * horizontal 5, left and right are both 54. Both factories always set type, and the switch
     * covers all three types.
     */
    public int[] getMarginArr(int wd) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        switch (type) {
            case HORIZONTAL_VERTICAL:
                left = Math.round((wd * 1f * horizontal) / 100f);
                right = left;
                top = Math.round((wd * 1f * vertical) / 100f);
                bottom = top;
                break;
            case ALL:
                top = Math.round((wd * 1f * all) / 100f);
                left = top;
                right = top;
                bottom = top;
                break;
            case LEFT_RIGHT_TOP_BOTTOM:
                left = Math.round((wd * 1f * this.left) / 100f);
                right = Math.round((wd * 1f * this.right) / 100f);
                top = Math.round((wd * 1f * this.top) / 100f);
                bottom = Math.round((wd * 1f * this.bottom) / 100f);
                break;
        }
        return new int[]{
                left,
                right,
                top,
                bottom
        };
    }

    public static int[] getMargin(int margin) {
        return getMargin(margin, margin);
    }

    public static int[] getMargin(int hz, int vt) {
        return getMargin(hz, vt, hz, vt);
    }

    /**
     * Parameters come in left, top, right, bottom order, but the array is returned as left, right,
     * top, bottom, matching getMarginArr.
     */
    public static int[] getMargin(int left, int top, int right, int bottom) {
        return new int[]{
                left,
                right,
                top,
                bottom
        };
    }

}
