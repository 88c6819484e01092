/*
 * Returns app string resources in a chosen language and country instead of the device locale,
 * optionally filling ":key:" placeholders and changing case. The locale codes are static state,
 * set by setCode or, on first use, from the default_language_code and default_country_code
 * resources. Each lookup switches the Resources configuration to that locale, reads the string and
 * switches it back.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.tortalio.kiosk.R;

import java.util.HashMap;
import java.util.Locale;

public class LocalizeStringUtils {
    /**
     * Shared by every lookup. An empty languageCode makes the next lookup load the default codes
     * from resources.
     */
    private static String languageCode = "";
    private static String countryCode = "";

    public LocalizeStringUtils() {
    }

    public static void setCode(String lang, String country) {
        languageCode = lang;
        countryCode = country;
    }

    public static String getString(@NonNull Context context, @StringRes int stringId) {
        return getString(context, stringId, TextType.DEFAULT);
    }

    public static String getString(@NonNull Context context, @StringRes int stringId, @Nullable StringParamData data) {
        return getString(context, stringId, TextType.DEFAULT, data);
    }

    public static String getString(@NonNull Context context, @StringRes int stringId, @NonNull TextType textType) {
        return getString(context, stringId, textType, null);
    }

    /**
     * Case is changed after substitution, so ALL_CAPS also upper-cases the inserted values.
     * toUpperCase and toLowerCase use the device default locale, not languageCode.
     */
    public static String getString(@NonNull Context context, @StringRes int stringId, @NonNull TextType textType, @Nullable StringParamData data) {
        final String stringText = getStringText(context, stringId, data);

        if (!TextUtils.isEmpty(stringText)) {
            switch (textType) {
                case ALL_CAPS:
                    return stringText.toUpperCase();
                case ALL_SMALL:
                    return stringText.toLowerCase();
            }
        }

        return stringText;
    }

    /**
     * If the default language resource is also empty, the string is read in the current locale.
     * Otherwise the saved locale is put back right after the read, so other code using these
     * Resources sees the device locale again. Example: codes "de" and "DE" read from
     * values-de-rDE, or from values-de when that folder has no match.
     */
    private static String getStringText(Context context, int id, @Nullable StringParamData data) {
        final Resources res = context.getResources();

        if (TextUtils.isEmpty(languageCode)) {
            setCode(res.getString(R.string.default_language_code), res.getString(R.string.default_country_code));
        }

        if (TextUtils.isEmpty(languageCode)) {
            return getStringFromRes(res, id, data);
        }

        Configuration conf = res.getConfiguration();
        Locale savedLocale = conf.locale;
        Locale locale = new Locale(languageCode, countryCode);
        conf.locale = locale;
        res.updateConfiguration(conf, null);

        String localizedString = getStringFromRes(res, id, data);
        conf.locale = savedLocale;
        res.updateConfiguration(conf, null);
        return localizedString;
    }

    /**
     * Replaces every occurrence of each placeholder, and placeholders missing from the string are
     * skipped. Example: "Add :product.name:" with PRODUCT_NAME set to "Tea" gives "Add Tea".
     * HashMap order is unspecified, so a value that contains another key may or may not have that
     * key replaced.
     */
    private static String getStringFromRes(Resources res, int id, @Nullable StringParamData data) {
        String string = res.getString(id);

        if (StringParamData.isEmpty(data)) return string;

        for (StringParam stringParam : data.map.keySet()) {
            final String valueText = data.map.get(stringParam);
            string = string.replace(stringParam.key, valueText);
        }

        return string;
    }

    public enum TextType {
        ALL_CAPS(1),
        ALL_SMALL(1),
        DEFAULT(1);

        final int type;

        TextType(int type) {
            this.type = type;
        }
    }

    /**
     * Each key is the exact text searched for in the resource string, colons included.
     */
    public enum StringParam {
        PRODUCT_NAME(":product.name:"),
        PRODUCT_ALLERGIES(":product.allergies:"),
        PACKAGE_ARTICLES(":package.articles:"),
        PACKAGE_CODE(":package.code:"),
        PACKAGE_PRICE_CART(":package.price.cart:"),
        PACKAGE_TITLE(":package.title:"),
        PACKAGE_PRICE(":package.price:"),
        PACKAGE_QUANTITY_MAX(":package.quantity.max:"),
        PACKAGE_QUANTITY_MIN(":package.quantity.min:"),
        PACKAGE_QUANTITY_STOCK(":package.quantity.stock:"),
        PRINTER_STATUS(":printer.status:");

        final String key;

        StringParam(String key) {
            this.key = key;
        }
    }

    public static class StringParamData {
        private final HashMap<StringParam, String> map = new HashMap<>();

        public StringParamData() {
        }

        public void add(StringParam param, String value) {
            add(param, value, TextType.DEFAULT);
        }

        /**
         * A null param or value is ignored. The case change happens when the value is stored, and
         * adding the same param again replaces its value. A null textType throws when switched on.
         */
        public void add(StringParam param, String value, TextType textType) {
            if (param == null || value == null) return;

            switch (textType) {
                case ALL_CAPS:
                    map.put(param, value.toUpperCase());
                    break;
                case ALL_SMALL:
                    map.put(param, value.toLowerCase());
                    break;
                case DEFAULT:
                    map.put(param, value);
                    break;
            }
        }

        /**
         * Null data or an empty map count as no parameters, so the raw resource string is
         * returned.
         */
        private static boolean isEmpty(StringParamData data) {
            return data == null || data.map == null || data.map.isEmpty();
        }
    }
}
