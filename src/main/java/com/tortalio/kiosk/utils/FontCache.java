/*
 * Loads Roboto typefaces from the app's assets and keeps each one in a static map keyed by asset
 * path, so each font is read from assets only once. Callers pick a font by an index into FontType
 * or by its path, and both routes end in the path lookup.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    /**
     * Only indexes 1 to size-1 select their own FontType. Zero and negative values fall back to
     * ROBOTO_REGULAR, and an index at or past the enum size returns null. Example: 2 gives
     * ROBOTO_BOLD, but 0 gives ROBOTO_REGULAR, not ROBOTO_BLACK.
     */
    public static Typeface getTypeface(Context context, int type) {
        FontType[] fontTypes = FontType.values();
        if (fontTypes == null || fontTypes.length < 1 || type >= fontTypes.length) return null;

        String fontName = null;

        if (type > 0 && type < fontTypes.length) {
            fontName = fontTypes[type].name;
        } else {
            fontName = FontType.ROBOTO_REGULAR.name;
        }

        return getTypeface(context, fontName);
    }

    /**
     * Holds only successful loads, so an asset that fails to load is tried again on every call.
     */
    private static final HashMap<String, Typeface> MAP_FONT_CACHE = new HashMap<>();

    public static Typeface getTypeface(Context context, String name) {
        Typeface typeface = MAP_FONT_CACHE.get(name);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }

            MAP_FONT_CACHE.put(name, typeface);
        }

        return typeface;
    }

    /**
     * Constant order matters because the index overload selects by ordinal; inserting or
     * reordering constants changes which font a stored index means.
     */
    public enum FontType {
        ROBOTO_BLACK("fonts/Roboto-Black.ttf"),
        ROBOTO_BLACKITALIC("fonts/Roboto-BlackItalic.ttf"),
        ROBOTO_BOLD("fonts/Roboto-Bold.ttf"),
        ROBOTO_BOLDITALIC("fonts/Roboto-BoldItalic.ttf"),
        ROBOTO_ITALIC("fonts/Roboto-Italic.ttf"),
        ROBOTO_LIGHT("fonts/Roboto-Light.ttf"),
        ROBOTO_LIGHTITALIC("fonts/Roboto-LightItalic.ttf"),
        ROBOTO_MEDIUM("fonts/Roboto-Medium.ttf"),
        ROBOTO_MEDIUMITALIC("fonts/Roboto-MediumItalic.ttf"),
        ROBOTO_REGULAR("fonts/Roboto-Regular.ttf"),
        ROBOTO_THIN("fonts/Roboto-Thin.ttf"),
        ROBOTO_THINITALIC("fonts/Roboto-ThinItalic.ttf"),
        ROBOTOCONDENSED_BOLD("fonts/RobotoCondensed-Bold.ttf"),
        ROBOTOCONDENSED_BOLDITALIC("fonts/RobotoCondensed-BoldItalic.ttf"),
        ROBOTOCONDENSED_ITALIC("fonts/RobotoCondensed-Italic.ttf"),
        ROBOTOCONDENSED_LIGHT("fonts/RobotoCondensed-Light.ttf"),
        ROBOTOCONDENSED_LIGHTITALIC("fonts/RobotoCondensed-LightItalic.ttf"),
        ROBOTOCONDENSED_REGULAR("fonts/RobotoCondensed-Regular.ttf");

        public final String name;

        FontType(String name) {
            this.name = name;
        }
    }
}
