/*
 * Lists the UI element types that take a box model, each with its JSON key and flags that zero the
 * default margin, padding or background alpha.
 */
package com.tortalio.kiosk.model.ui.box;

import android.text.TextUtils;

public enum BoxModelType {
    /**
     * Only the background flag is set among these constants: SCROLL_VIEW, IMAGE and TEXT start
     * with zero background alpha and CELL with the default, while none of them zero the margin or
     * padding.
     */
    SCROLL_VIEW("scroll_view", true),
    CELL("cell"),
    IMAGE("image", true),
    TEXT("text", true);

    public final String type;
    public final boolean emptyMargin;
    public final boolean emptyPadding;
    public final boolean emptyBg;

    BoxModelType(String type) {
        this(type, false);
    }

    BoxModelType(String type, boolean emptyBg) {
        this(type, false, false, emptyBg);
    }

    BoxModelType(String type, boolean emptyMargin, boolean emptyPadding, boolean emptyBg) {
        this.type = type;
        this.emptyMargin = emptyMargin;
        this.emptyPadding = emptyPadding;
        this.emptyBg = emptyBg;
    }

    public static BoxModelType getByType(String type, BoxModelType def) {
        if (!TextUtils.isEmpty(type)) {
            for (BoxModelType t : values()) {
                if (type.equalsIgnoreCase(t.type)) {
                    return t;
                }
            }
        }
        return def;
    }
}
