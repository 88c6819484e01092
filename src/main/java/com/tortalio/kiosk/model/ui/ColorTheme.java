/*
 * Colour settings for a screen, read from the "color" object of a theme JSON string. The
 * two-argument parse reads an app theme and a menu theme, then merges them field by field through
 * StringUtils.getThemeColor. The merged result is the app-theme instance with its fields
 * overwritten. getDefault gives every colour as an empty string with opacity 100. Parcel reading
 * and writing use the same field order, starting with bg rather than the declaration order.
 */
package com.tortalio.kiosk.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.utils.StringUtils;

import org.json.JSONObject;

public class ColorTheme implements Parcelable {
    public String screen;
    public String text;
    public String bg;
    public String heading;
    public String content;
    public String content_bg;
    public int content_bg_opacity;

    public ColorTheme() {

    }

    protected ColorTheme(Parcel in) {
        bg = in.readString();
        text = in.readString();
        screen = in.readString();
        heading = in.readString();
        content = in.readString();
        content_bg = in.readString();
        content_bg_opacity = in.readInt();
    }

    public static final Creator<ColorTheme> CREATOR = new Creator<ColorTheme>() {
        @Override
        public ColorTheme createFromParcel(Parcel in) {
            return new ColorTheme(in);
        }

        @Override
        public ColorTheme[] newArray(int size) {
            return new ColorTheme[size];
        }
    };

    /**
     * The menu theme goes through the isPublic path and is always parsed. So the app theme can be
     * null here but the menu theme cannot, and an invalid app theme makes the result the menu
     * theme alone.
     */
    public static ColorTheme parse(String strJsonAppTheme, String strJsonMenuTheme) {
        ColorTheme model_app = parse(strJsonAppTheme, false);
        ColorTheme model_menu = parse(strJsonMenuTheme, true);

        return merge(model_app, model_menu);
    }

    private static ColorTheme merge(ColorTheme model_app, ColorTheme model_menu) {
        if(model_app == null && model_menu == null) {
            return null;
        }

        //IF ONE OUT OF 2 IS NULL, RETURN THE AVAILABLE/VALID ONE
        if(model_app == null) {
            return model_menu;
        } else if(model_menu == null) {
            return model_app;
        }

        //MERGE THE TWO ONLY IF BOTH HAVE VALID DATA
        model_app.bg = StringUtils.getThemeColor(model_app.bg, model_menu.bg);
        model_app.text = StringUtils.getThemeColor(model_app.text, model_menu.text);
        model_app.screen = StringUtils.getThemeColor(model_app.screen, model_menu.screen);
        model_app.heading = StringUtils.getThemeColor(model_app.heading, model_menu.heading);
        model_app.content = StringUtils.getThemeColor(model_app.content, model_menu.content);
        model_app.content_bg = StringUtils.getThemeColor(model_app.content_bg, model_menu.content_bg);
        // Opacity comes from the menu theme only when the merged content_bg matches the menu's,
        // ignoring case. For example, a menu content_bg of "#FFFFFF" with opacity 50 and a merged
        // "#ffffff" sets opacity to 50. Otherwise the app theme's opacity is kept.
        if(model_app.content_bg.equalsIgnoreCase(model_menu.content_bg)) {
            model_app.content_bg_opacity = model_menu.content_bg_opacity;
        }

        return model_app;
    }

    private static ColorTheme parse(String strJsonTheme, boolean isPublic) {
        // The app theme is parsed only when it is valid JSON. The menu theme is parsed whatever
        // its content.
        if(JSONReader.isValidJSON(strJsonTheme) || isPublic) {
            return parse(strJsonTheme);
        }
        return null;
    }

    public static ColorTheme parse(String strJsonTheme) {
        ColorTheme model = new ColorTheme();

        JSONObject jsonObject = JSONReader.getJSONObject(strJsonTheme);
        JSONObject jsonData = JSONReader.getJSONObject(jsonObject, "color");
        model.bg = JSONReader.getString(jsonData, "bg");
        model.text = JSONReader.getString(jsonData, "text");
        model.screen = JSONReader.getString(jsonData, "screen");
        model.heading = JSONReader.getString(jsonData, "heading");
        model.content = JSONReader.getString(jsonData, "content");
        model.content_bg = JSONReader.getString(jsonData, "content_bg");
        // 100 is used when content_bg_opacity is absent.
        model.content_bg_opacity = JSONReader.getInt(jsonData, "content_bg_opacity", 100);

        return model;
    }

    public static ColorTheme getDefault() {
        ColorTheme model = new ColorTheme();

        model.bg = "";
        model.text = "";
        model.screen = "";
        model.heading = "";
        model.content = "";
        model.content_bg = "";
        model.content_bg_opacity = 100;

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bg);
        dest.writeString(text);
        dest.writeString(screen);
        dest.writeString(heading);
        dest.writeString(content);
        dest.writeString(content_bg);
        dest.writeInt(content_bg_opacity);
    }
}
