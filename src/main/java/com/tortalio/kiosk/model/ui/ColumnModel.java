/*
 * Maps a column-value type to a column name and falls back to the DEFAULT name when a type has no
 * entry of its own.
 */
package com.tortalio.kiosk.model.ui;

import java.util.HashMap;

public class ColumnModel {
    private final HashMap<ColumnValueType, String> mapColumns;

    public ColumnModel(String columnName) {
        this.mapColumns = new HashMap<>();

        add(ColumnValueType.DEFAULT, columnName);
    }

    /**
     * Returns this so calls can be chained. Adding DEFAULT again replaces the name given to the
     * constructor.
     */
    public ColumnModel add(ColumnValueType type, String columnName) {
        mapColumns.put(type, columnName);
        return this;
    }

    /**
     * For example, new ColumnModel("name").add(PRODUCT, "product_name") gives "product_name" for
     * PRODUCT, and "name" for any type not added.
     */
    public String getColumnName(ColumnValueType type) {
        if(mapColumns.containsKey(type)) {
            return mapColumns.get(type);
        }

        return mapColumns.get(ColumnValueType.DEFAULT);
    }

    public enum ColumnValueType {
        PRODUCT,
        DEFAULT
    }
}
