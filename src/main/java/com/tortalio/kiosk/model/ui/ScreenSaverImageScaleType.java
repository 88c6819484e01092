/*
 * Maps the string form of a screensaver image scale type to its constant, with a fallback when the
 * string is empty or does not match any constant.
 */
package com.tortalio.kiosk.model.ui;

import android.text.TextUtils;

public enum ScreenSaverImageScaleType {
    FIT("fit"),
    FILL("fill"),
    CROP("crop");

    private final String type;

    ScreenSaverImageScaleType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static ScreenSaverImageScaleType getByType(String type) {
        return getByType(type, FIT);
    }

    /**
     * Matching ignores case, so "Crop" gives CROP. A null, empty or unknown string returns
     * defaultType, and the one-argument form uses FIT for it.
     */
    public static ScreenSaverImageScaleType getByType(String type, ScreenSaverImageScaleType defaultType) {
        if (!TextUtils.isEmpty(type)) {
            for (ScreenSaverImageScaleType scaleType : ScreenSaverImageScaleType.values()) {
                if (type.equalsIgnoreCase(scaleType.type)) {
                    return scaleType;
                }
            }
        }

        return defaultType;
    }
}
