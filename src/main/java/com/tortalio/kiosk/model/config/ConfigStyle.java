/*
 * Maps style strings from configuration to constants in the same way as ConfigAlignment. Unknown,
 * null or empty values fall back to a default, NONE unless one is given.
 */
package com.tortalio.kiosk.model.config;

import android.text.TextUtils;

public enum ConfigStyle {
    NORMAL("normal"),
    REGULAR("regular"),
    BOLD("bold"),
    ITALIC("italic"),
    BOLD_ITALIC("bold-italic"),
    UNDERLINE("underline"),
    INVERSION("inversion"),
    NONE("na");

    /**
     * The config spelling, such as "bold-italic", not the constant name.
     */
    public final String name;

    ConfigStyle(String name) {
        this.name = name;
    }

    public static ConfigStyle getConfigStyle(String value) {
        return getConfigStyle(value, NONE);
    }

    public static ConfigStyle getConfigStyle(String value, ConfigStyle defaultStyle) {
        if (!TextUtils.isEmpty(value)) {
            for (ConfigStyle configStyle : values()) {
                // The comparison ignores case, so "Bold-Italic" returns BOLD_ITALIC and "na"
                // returns NONE explicitly.
                if (configStyle.name.equalsIgnoreCase(value)) {
                    return configStyle;
                }
            }
        }
        // Reached for null, empty or unmatched input.
        return defaultStyle;
    }
}
