/*
 * Holds one search result as a cursor row. getRow returns five values in the same order as the
 * names from columns, so the two arrays must be changed together to stay aligned. The short
 * constructor uses id 0 and the DEFAULT source type.
 */
package com.tortalio.kiosk.model.db;

import com.tortalio.kiosk.model.ui.SearchResultSourceType;

public class CursorRowModel {
    private final String query, searchText;
    private final int _id, id;
    private final SearchResultSourceType sourceType;

    public CursorRowModel(String query, String searchText) {
        this(0, query, searchText, SearchResultSourceType.DEFAULT);
    }

    public CursorRowModel(
            int id,
            String query,
            String allSearchableText,
            SearchResultSourceType sourceType
    ) {
        // One id fills both _id and id, so the first two row values are always equal.
        this._id = this.id = id;
        this.query = query;
        this.searchText = allSearchableText;
        this.sourceType = sourceType;
    }

    public Object[] getRow() {
        return new Object[]{
                _id,
                id,
                searchText,
                sourceType.source,
                query
        };
    }

    public static String[] columns() {
        return new String[]{
                "_id",
                "id",
                "_name",
                "_search_source",
                "_search_query"
        };
    }
}
