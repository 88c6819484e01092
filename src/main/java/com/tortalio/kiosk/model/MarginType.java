/*
 * Maps the short layout codes m1, m2 and m4 to the three margin layouts.
 */
package com.tortalio.kiosk.model;

import android.text.TextUtils;

public enum MarginType {
    ALL("m1"), HORIZONTAL_VERTICAL("m2"), LEFT_RIGHT_TOP_BOTTOM("m4");

    private final String type;

    MarginType(String type) {
        this.type = type;
    }

    /**
     * Matches the code exactly and case-sensitively; an empty or unknown code returns defType.
     */
    public static MarginType getByType(String type, MarginType defType) {
        if (!TextUtils.isEmpty(type)) {
            for (MarginType marginType : MarginType.values()) {
                if (marginType.type.equals(type)) {
                    return marginType;
                }
            }
        }
        return defType;
    }

}
