/*
 * Maps alignment strings from configuration to constants. The match is case-insensitive, and a
 * default is returned when there is no match.
 */
package com.tortalio.kiosk.model.config;

import android.text.TextUtils;

public enum ConfigAlignment {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center"),
    NONE("na");

    /**
     * The config spelling, such as "left". It differs from the built-in name(), which returns
     * "LEFT".
     */
    public final String name;

    ConfigAlignment(String name) {
        this.name = name;
    }

    public static ConfigAlignment getConfigAlignment(String value) {
        // Defaults to NONE, so "justify" or an empty value gives NONE.
        return getConfigAlignment(value, NONE);
    }

    public static ConfigAlignment getConfigAlignment(String value, ConfigAlignment defaultAlignment) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the loop. For example,
        // "CENTER" matches "center" and returns CENTER.
        if (!TextUtils.isEmpty(value)) {
            for (ConfigAlignment configAlignment : values()) {
                if (configAlignment.name.equalsIgnoreCase(value)) {
                    return configAlignment;
                }
            }
        }
        return defaultAlignment;
    }
}
