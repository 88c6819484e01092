/*
 * Maps a search result source string to its constant, with a fallback when the string is empty or
 * does not match any constant.
 */
package com.tortalio.kiosk.model.ui;

import android.text.TextUtils;

public enum SearchResultSourceType {
    PRODUCT("product"),
    DEFAULT("");

    public final String source;

    SearchResultSourceType(String source) {
        this.source = source;
    }

    public static SearchResultSourceType getSourceType(String strSourceType) {
        return getSourceType(strSourceType, PRODUCT);
    }

    /**
     * Matching is case-sensitive, so "Product" does not match and returns defType. Empty input
     * returns defType before the loop, so DEFAULT, whose source is "", is only ever returned as
     * the fallback.
     */
    public static SearchResultSourceType getSourceType(String strSourceType, SearchResultSourceType defType) {
        if (!TextUtils.isEmpty(strSourceType)) {
            for (SearchResultSourceType type : SearchResultSourceType.values()) {
                if (type.source.equals(strSourceType)) {
                    return type;
                }
            }
        }

        return defType;
    }
}
