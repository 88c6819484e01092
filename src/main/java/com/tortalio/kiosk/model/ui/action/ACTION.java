/*
 * Maps the string keys of UI actions to enum constants, with NA standing for any key that is empty
 * or matches none.
 */
package com.tortalio.kiosk.model.ui.action;

import android.text.TextUtils;

public enum ACTION {
    HOME("home"),
    CART("cart"),
    MENU("menu"),
    MENU_ITEMS("menu_items"),
    CHECKBOX_FILTER("checkbox_filter"),
    NA("na");

    public final String action;

    ACTION(String action) {
        this.action = action;
    }

    /**
     * Searches the constants in order and ignores case; e.g. "Cart" yields CART, while "" or
     * "checkout" yields NA.
     */
    public static ACTION getByAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return NA;
        }
        for (ACTION candidate : ACTION.values()) {
            if (candidate.action.equalsIgnoreCase(action)) {
                return candidate;
            }
        }
        return NA;
    }

}
