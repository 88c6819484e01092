/*
 * Holds four-sided spacing used for margin and padding, built from one, two or four values or read
 * from a JSON array, with 4 as the default on each side.
 */
package com.tortalio.kiosk.model.ui.box;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONArray;

public class BoxSpace {

    public BoxSpace() {
        this(DEF_SPACE);
    }

    public BoxSpace(int padding) {
        this(padding, padding, padding, padding);
    }

    /**
     * The horizontal value goes to left and right, and the vertical value to top and bottom.
     */
    public BoxSpace(int paddingHorizontal, int paddingVertical) {
        this(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    public BoxSpace(BoxSpace prev) {
        if (prev != null) {
            this.top = prev.top;
            this.left = prev.left;
            this.bottom = prev.bottom;
            this.right = prev.right;
        } else {
            this.top = DEF_SPACE;
            this.left = DEF_SPACE;
            this.bottom = DEF_SPACE;
            this.right = DEF_SPACE;
        }
    }

    /**
     * Arguments run left, top, right, bottom, which differs from the JSON array order that parse
     * uses.
     */
    public BoxSpace(int left, int top, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public static BoxSpace parse(JSONArray jarr) {
        return parse(jarr, new BoxSpace());
    }

    /**
     * Works on a copy, and array indices run top, right, bottom, left; e.g. [1,2,3,4] gives top 1,
     * right 2, bottom 3 and left 4.
     */
    public static BoxSpace parse(JSONArray jarr, BoxSpace space) {
        space = new BoxSpace(space);
        space.top = JSONReader.getInt(jarr, 0, space.top);
        space.right = JSONReader.getInt(jarr, 1, space.right);
        space.bottom = JSONReader.getInt(jarr, 2, space.bottom);
        space.left = JSONReader.getInt(jarr, 3, space.left);
        return space;
    }

    public static final int DEF_SPACE = 4;

    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Sums the left and right sides; e.g. the default gives 4 + 4 = 8.
     */
    public int totalPaddingHorizontal() {
        return left + right;
    }

    public int totalPaddingVertical() {
        return top + bottom;
    }

    public void clear() {
        this.top = 0;
        this.left = 0;
        this.bottom = 0;
        this.right = 0;
    }
}
