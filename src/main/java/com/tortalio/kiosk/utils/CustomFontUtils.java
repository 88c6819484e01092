package com.tortalio.kiosk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class CustomFontUtils {

    /**
     * fontName is the font_name attribute, an ordinal of FontCache.FontType; below 0 (unset) the
     * view keeps its typeface, as it does when the font cannot be loaded.
     */
    public static void applyCustomFont(TextView view, Context context, int fontName) {
        if (fontName < 0) {
            return;
        }
        Typeface typeface = FontCache.getTypeface(context, fontName);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
