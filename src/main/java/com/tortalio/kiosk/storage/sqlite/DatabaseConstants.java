/*
 * Holds the table names, column names and integer flag values shared by the SQLite storage code.
 * ALL_TABLES gathers every table so that a full reset can loop over them.
 */
package com.tortalio.kiosk.storage.sqlite;

public interface DatabaseConstants {
    String TABLE_ACCOUNTS = "_accounts";
    String TABLE_MENU_TAGS = "_menu_tags";
    String TABLE_APP_MODES = "_app_modes";
    String TABLE_MENUS = "_menus";
    String TABLE_MENU_ITEMS = "_menu_items";
    String TABLE_MENU_SECTIONS = "_menu_sections";
    String TABLE_FILES = "_files";
    String TABLE_ALLERGENS = "_allergens";
    String TABLE_PRODUCTS = "_products";
    String TABLE_PRODUCT_TYPES = "_product_types";
    String TABLE_PRODUCT_GROUPS = "_product_groups";
    String TABLE_CART = "_cart";
    String TABLE_WEB_CACHE = "_web_cache";

    /**
     * This is the only column name without the leading underscore. cleanDatabase and clearWebCache
     * both select rows with "id > 0" on it.
     */
    String COLUMN_ID = "id";
    String COLUMN_UPDATED_AT = "_updated_at";

    String COLUMN_CODE = "_code";
    String COLUMN_NAME = "_name";
    String COLUMN_LABEL = "_label";
    String COLUMN_IS_KIOSK = "_is_kiosk";
    String COLUMN_SHA256 = "_sha256";
    /**
     * Has the same string as TABLE_ALLERGENS. One names a column and the other a table, so they do
     * not clash in SQL.
     */
    String COLUMN_ALLERGENS = "_allergens";

    String COLUMN_ACTIVATED_AT = "_activated_at";

    String COLUMN_TYPE = "_type";
    String COLUMN_CONTENT = "_content";

    String COLUMN_MENU_TAG_IDS = "_menu_tag_ids";

    String COLUMN_MENU_ID = "_menu_id";
    String COLUMN_ULID = "_ulid";
    String COLUMN_STOCK_QUANTITY = "_stock_quantity";
    String COLUMN_IS_MANDATORY = "_is_mandatory";

    String COLUMN_MENU_SECTION_ID = "_menu_section_id";
    String COLUMN_PRICE = "_price";
    String COLUMN_QUANTITY = "_quantity";

    String COLUMN_ACCOUNT_ID = "_account_id";
    String COLUMN_SLUG = "_slug";
    String COLUMN_EXT = "_ext";
    String COLUMN_URI = "_uri";
    String COLUMN_URL = "_url";
    String COLUMN_BYTES = "_bytes";

    String COLUMN_EXTID = "_extid";
    String COLUMN_ICON_FILE_ID = "_icon_file_id";
    String COLUMN_PRODUCT_TYPE_ID = "_product_type_id";
    String COLUMN_PRODUCT_GROUP_ID = "_product_group_id";
    String COLUMN_PRODUCT_CATEGORY_ID = "_product_category_id";
    String COLUMN_UNIT_ID = "_unit_id";
    String COLUMN_APP_MODE = "_app_mode";
    String COLUMN_SKU = "_sku";

    String COLUMN_CREATED_AT = "_created_at";
    String COLUMN_PRODUCT_ID = "_product_id";
    String COLUMN_STATE = "_state";
    String COLUMN_USER_ID = "_user_id";

    String COLUMN_SEARCH_QUERY = "_search_query";
    String COLUMN_SEARCH_SOURCE = "_search_source";

    /**
     * Booleans are stored as integers 1 and 0. VALUE_FALSE also serves as the 0 threshold in the
     * "id > ?" delete in cleanDatabase.
     */
    int VALUE_TRUE = 1;
    int VALUE_FALSE = 0;

    /**
     * cleanDatabase deletes from these tables in this order. A table not listed here is never
     * cleared by that reset, so every new table must also be added to this array.
     */
    String[] ALL_TABLES = new String[] {
            TABLE_ACCOUNTS,
            TABLE_MENU_TAGS,
            TABLE_APP_MODES,
            TABLE_MENUS,
            TABLE_MENU_ITEMS,
            TABLE_MENU_SECTIONS,
            TABLE_FILES,
            TABLE_ALLERGENS,
            TABLE_PRODUCTS,
            TABLE_PRODUCT_TYPES,
            TABLE_PRODUCT_GROUPS,
            TABLE_CART,
            TABLE_WEB_CACHE
    };
}
