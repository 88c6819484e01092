/*
 * Holds the SQL text that DatabaseHelperBase runs to drop and create the kiosk tables. Most tables
 * begin with the shared COMMON columns and append their own. _app_modes, _product_types,
 * _product_groups, _cart and _web_cache declare their own id instead.
 */
package com.tortalio.kiosk.storage.sqlite;

interface DatabaseSQL extends DatabaseConstants {

	/**
	 * Each table name is appended straight after this prefix, so _cart gives DROP TABLE IF EXISTS
	 * _cart.
	 */
	public static final String DROP_TABLE_PREFIX = "DROP TABLE IF EXISTS ";

	public static final String CREATE_TABLE_PREFIX = "CREATE TABLE ";

	/**
	 * Ends in a comma so that each table can append its own columns directly. id is INTEGER
	 * PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and can be set to ids taken from
	 * the caller's data.
	 */
	public static final String COMMON = "id INTEGER PRIMARY KEY NOT NULL,"
			+ "_ulid TEXT," + "_extid TEXT," + "_code TEXT,"
			+ "_created_at TEXT," + "_updated_at TEXT," ;

	public static final String CREATE_TABLE_ACCOUNTS = CREATE_TABLE_PREFIX
			+ "_accounts" + " ("
			+ COMMON
			+ "_activated_at TEXT,"
			+ "_content TEXT,"
			+ "_user_id INTEGER,"
			+ "_name TEXT,"
			+ "_slug TEXT"
			+ " )";

	public static final String CREATE_TABLE_MENU_TAGS = CREATE_TABLE_PREFIX
			+ "_menu_tags" + " ("
			+ COMMON

			+ "_content TEXT,"
			+ "_account_id INTEGER,"
			+ "_slug TEXT,"
			+ "_name TEXT,"
			+ "_activated_at TEXT,"
			+ "_is_mandatory INTEGER,"
			+ "_is_kiosk INTEGER"
			+ " )";

	/**
	 * AUTOINCREMENT makes SQLite assign ids itself and never reuse one, even after rows are
	 * deleted.
	 */
	public static final String CREATE_TABLE_APP_MODES = CREATE_TABLE_PREFIX
			+ "_app_modes" + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "_app_mode TEXT,"
			+ "_type TEXT,"
			+ "_url TEXT,"
			+ "_label TEXT"
			+ " )";

	public static final String CREATE_TABLE_MENUS = CREATE_TABLE_PREFIX
			+ "_menus" + " ("
			+ COMMON
			+ "_activated_at TEXT,"

			+ "_account_id INTEGER NOT NULL,"
			+ "_content TEXT,"
			+ "_name TEXT,"
			+ "_slug TEXT"
			+ " )";

	public static final String CREATE_TABLE_MENU_ITEMS = CREATE_TABLE_PREFIX
			+ "_menu_items" + " ("
			+ COMMON
			+ "_activated_at TEXT,"

			+ "_account_id INTEGER NOT NULL,"
			+ "_content TEXT,"
			+ "_menu_id INTEGER,"
			+ "_menu_section_id INTEGER,"
			+ "_product_id INTEGER,"
			+ "_menu_tag_ids TEXT"
			+ " )";

	public static final String CREATE_TABLE_MENU_SECTIONS = CREATE_TABLE_PREFIX
			+ "_menu_sections" + " ("
			+ COMMON
			+ "_activated_at TEXT,"

			+ "_account_id INTEGER NOT NULL,"
			+ "_icon_file_id INTEGER,"
			+ "_content TEXT,"
			+ "_name TEXT,"
			+ "_slug TEXT"
			+ " )";

	public static final String CREATE_TABLE_FILES = CREATE_TABLE_PREFIX
			+ "_files" + " ("
			+ COMMON
			+ "_activated_at TEXT,"

			+ "_account_id INTEGER NOT NULL,"
			+ "_content TEXT,"
			+ "_name TEXT,"
			+ "_slug TEXT,"
			+ "_uri TEXT,"
			+ "_ext TEXT,"
			+ "_bytes INTEGER,"
			+ "_sha256 TEXT"
			+ " )";

	public static final String CREATE_TABLE_ALLERGENS = CREATE_TABLE_PREFIX
			+ "_allergens" + " ("
			+ COMMON

			+ "_account_id INTEGER NOT NULL,"
			+ "_content TEXT,"
			+ "_name TEXT,"
			+ "_slug TEXT"
			+ " )";

	/**
	 * _allergens here is a TEXT column on each product, separate from the _allergens table created
	 * above.
	 */
	public static final String CREATE_TABLE_PRODUCTS = CREATE_TABLE_PREFIX
			+ "_products" + " ("
			+ COMMON

			+ "_account_id INTEGER NOT NULL,"
			+ "_content TEXT,"
			+ "_name TEXT,"
			+ "_slug TEXT,"
			+ "_sku TEXT,"
			+ "_price REAL,"
			+ "_stock_quantity INTEGER,"
			+ "_unit_id INTEGER,"
			+ "_product_type_id INTEGER,"
			+ "_product_group_id INTEGER,"
			+ "_product_category_id INTEGER,"
			+ "_icon_file_id INTEGER,"
			+ "_allergens TEXT"
			+ " )";

	/**
	 * Holds only an id and a name, with none of the COMMON columns.
	 */
	public static final String CREATE_TABLE_PRODUCT_TYPES = CREATE_TABLE_PREFIX
			+ "_product_types" + " ("
			+ "id INTEGER PRIMARY KEY NOT NULL,"

			+ "_name TEXT"
			+ " )";

	public static final String CREATE_TABLE_PRODUCT_GROUPS = CREATE_TABLE_PREFIX
			+ "_product_groups" +  " ("
			+ "id INTEGER PRIMARY KEY NOT NULL,"

			+ "_name TEXT"
			+ " )";

	/**
	 * _quantity is declared TEXT, unlike the numeric _price beside it.
	 */
	public static final String CREATE_TABLE_CART = CREATE_TABLE_PREFIX
			+ "_cart" + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"

			+ "_account_id INTEGER NOT NULL,"
			+ "_product_id INTEGER NOT NULL,"
			+ "_ulid TEXT,"
			+ "_quantity TEXT,"
			+ "_name TEXT,"
			+ "_sku TEXT,"
			+ "_price REAL"
			+ " )";

	/**
	 * ON CONFLICT REPLACE means that inserting a row with an existing _account_id and _url pair
	 * deletes the old row and keeps the new one, so each account holds at most one entry per URL.
	 */
	public static final String CREATE_TABLE_WEB_CACHE = CREATE_TABLE_PREFIX
			+ "_web_cache" + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"

			+ "_account_id INTEGER NOT NULL,"
			+ "_name TEXT,"
			+ "_url TEXT,"
			+ "_content TEXT,"
			+ "_state TEXT,"
			+ "UNIQUE(" + "_account_id" + "," + "_url" + ") ON CONFLICT REPLACE" + " )";
}
