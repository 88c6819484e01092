/*
 * Stores and reads the kiosk's local SQLite data: accounts, menus, menu tags, sections, items,
 * products, files, allergens, app modes, cart rows and cached web content. Each insert hands
 * BatchInsertionHelper.insertBatch an anonymous BatchInterface that names a table, lists its
 * columns and appends one bind value per column for each row, so the bind order must match the
 * column list. putCommonValues and getCommonValues handle the six shared identity columns on the
 * way in and out. Each read runs an inherited query, turns every row into a model through a
 * matching getDb...Model builder, closes the cursor and returns an empty collection instead of
 * null. Product search builds a three-level UNION query ranked by how the name matches, copies the
 * rows into a MatrixCursor, and getMenuItems(String, int) turns those product ids into menu items.
 */
package com.tortalio.kiosk.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.tortalio.kiosk.model.DBIdModel;
import com.tortalio.kiosk.model.db.CursorRowModel;
import com.tortalio.kiosk.model.db.DBAccountModel;
import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBAppModeModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.model.db.DBMenuModel;
import com.tortalio.kiosk.model.db.DBMenuSectionModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.db.DBWebCacheModel;
import com.tortalio.kiosk.model.ui.ColumnModel;
import com.tortalio.kiosk.model.ui.SearchResultSourceType;
import com.tortalio.kiosk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single shared helper; the unqualified calls to query, update, delete, rawQuery, closeCursor and
 * the typed column readers are inherited from DatabaseHelperBase.
 */
class DatabaseHelper extends DatabaseHelperBase {
    /**
     * Tag passed to LogUtils.d by the update methods.
     */
    private static final String LOG_CLASS = "DatabaseHelper";
    /**
     * Created lazily by getInstance and then handed to every later caller.
     */
    private static DatabaseHelper instance;

    /**
     * Private so that getInstance is the only way to build the helper; the database name and
     * schema version come from inherited constants.
     */
    private DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

     }

    /**
     * The first call builds the helper with the given context; later calls return that same object
     * and ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {

        if (instance == null)
            instance = new DatabaseHelper(context);

        return instance;
    }

    /**
     * Wraps the single account in a one-element list so that single and batch inserts share the
     * same code path; it returns whatever insertAccounts returns.
     */
    public int insertAccount(DBAccountModel account) {

        ArrayList< DBAccountModel > accountModels = new ArrayList<>(1);

        accountModels.add(account);

        return insertAccounts(accountModels);
    }

    /**
     * The eleven column names pair by position with eleven bind values: six from putCommonValues
     * (id through _updated_at), then activated_at, content, user_id, name and slug.
     */
    public int insertAccounts(final ArrayList< DBAccountModel > accountModels) {

        return BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBAccountModel >() {

                    @Override
                    public String getTableName() {
                        return "_accounts";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_activated_at", "_content", "_user_id", "_name", "_slug"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData > bindDatas, DBAccountModel account) {
                        // Fills the first six columns, id, _ulid, _extid, _code, _created_at and
                        // _updated_at, so the values added below must follow in the order of the
                        // remaining column names.
                        putCommonValues(bindDatas, account);
                        bindDatas.add(new BatchInsertionHelper.BindData(account.activated_at));
                        bindDatas.add(new BatchInsertionHelper.BindData(account.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(account.user_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(account.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(account.slug));
                    }

                    @Override
                    public ArrayList< DBAccountModel > getRows() {
                        return accountModels;
                    }
                }
                );
    }

    /**
     * Thirteen columns: the six common ones plus seven tag fields, the last two being flags stored
     * as integers.
     */
    public int insertMenuTags(final ArrayList< DBMenuTagModel > menuTagModels) {

        return BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBMenuTagModel >() {

                    @Override
                    public String getTableName() {
                        return "_menu_tags";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_activated_at", "_account_id", "_content", "_name", "_slug" ,"_is_mandatory","_is_kiosk"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData > bindDatas, DBMenuTagModel menuTag) {
                        putCommonValues(bindDatas, menuTag);
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.activated_at));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.account_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.slug));
                        // Booleans are written as 1 or 0. getDbMenuTagModel reads a flag as true
                        // only when the stored value equals 1, so any other number reads back as
                        // false.
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.is_mandatory ? 1L : 0L));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuTag.is_kiosk ? 1L : 0L));
                    }

                    @Override
                    public ArrayList< DBMenuTagModel > getRows() {
                        return menuTagModels;
                    }
                }
                );
    }

    /**
     * One-row convenience wrapper around insertAppModes.
     */
    public int insertAppMode(DBAppModeModel appModeModel) {

        ArrayList< DBAppModeModel > appModeModels = new ArrayList<>(1);

        appModeModels.add(appModeModel);

        return insertAppModes(appModeModels);
    }

    /**
     * App modes have no common identity columns; only these four text fields are written, keyed by
     * _app_mode when they are read back through getAppMode.
     */
    public int insertAppModes(final ArrayList< DBAppModeModel > appModeModels) {

        return BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBAppModeModel >() {

                    @Override
                    public String getTableName() {
                        return "_app_modes";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"_app_mode", "_label", "_type", "_url"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas, DBAppModeModel appModeModel) {
                        bindDatas.add(new BatchInsertionHelper.BindData(appModeModel.appMode));
                        bindDatas.add(new BatchInsertionHelper.BindData(appModeModel.label));
                        bindDatas.add(new BatchInsertionHelper.BindData(appModeModel.type));
                        bindDatas.add(new BatchInsertionHelper.BindData(appModeModel.url));
                    }

                    @Override
                    public ArrayList< DBAppModeModel > getRows() {
                        return appModeModels;
                    }
                }
                );
    }

    /**
     * One-row convenience wrapper around insertMenus.
     */
    public int insertMenu( DBMenuModel menuModel) {

        ArrayList< DBMenuModel > menuModels = new ArrayList<>(1);

        menuModels.add(menuModel);

        return insertMenus(menuModels);
    }

    /**
     * Same eleven-column layout as accounts, except that _account_id takes the place of _user_id.
     */
    public int insertMenus(final ArrayList< DBMenuModel> menuModels) {

        return BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBMenuModel >() {

                    @Override
                    public String getTableName() {
                        return "_menus";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_activated_at", "_account_id", "_content", "_name", "_slug"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas,  DBMenuModel menuModel) {
                        putCommonValues(bindDatas, menuModel);
                        bindDatas.add(new BatchInsertionHelper.BindData(menuModel.activated_at));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuModel.account_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuModel.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuModel.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuModel.slug));
                    }

                    @Override
                    public ArrayList< DBMenuModel> getRows() {
                        return menuModels;
                    }
                }
                );
    }

    /**
     * One-row convenience wrapper around insertCarts, returning its result.
     */
    public int insertCart( DBCartModel model){
        ArrayList<DBCartModel> models = new ArrayList<>(1);
        models.add(model);
        return insertCarts(models);
    }

    /**
     * Cart rows skip putCommonValues and write no id column; the id that getDbCartModel later
     * reads comes from the table itself.
     */
    public int insertCarts(final ArrayList<DBCartModel> models){
        return BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCartModel>() {
            @Override
            public String getTableName() {
                return "_cart";
            }

            @Override
            public String[] getColumns() {
                return new String[]{"_account_id","_product_id","_ulid","_quantity","_name","_sku","_price"};
            }

            @Override
            public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDatas, DBCartModel model) {
                bindDatas.add(new BatchInsertionHelper.BindData(model.account_id));
                bindDatas.add(new BatchInsertionHelper.BindData(model.product_id));
                bindDatas.add(new BatchInsertionHelper.BindData(model.ulid));
                // Quantity and price are bound as they sit on the model. updateCart later
                // overwrites both for a product as a whole.
                bindDatas.add(new BatchInsertionHelper.BindData(model.quantity));
                bindDatas.add(new BatchInsertionHelper.BindData(model.name));
                bindDatas.add(new BatchInsertionHelper.BindData(model.sku));
                bindDatas.add(new BatchInsertionHelper.BindData(model.price));
            }

            @Override
            public ArrayList<DBCartModel> getRows() {
                return models;
            }
        });
    }


    /**
     * Matches on _product_id rather than id, so every cart row for that product gets the new name,
     * sku, quantity and price, while _account_id and _ulid stay as inserted. It returns and logs
     * the count that update reports.
     */
    public int updateCart( DBCartModel model) {
        ContentValues cv = new ContentValues();
        cv.put("_name", model.name);
        cv.put("_sku", model.sku);
        cv.put("_quantity", model.quantity);
        cv.put("_price", model.price);
        int updated = update("_cart", cv, "_product_id =?", new String[]{String.valueOf(model.product_id)});
        LogUtils.d(LOG_CLASS, "updateCart", "Updated [" + updated + "]");
        return updated;
    }

    /**
     * Deletes every cart row that references the product, not just one.
     */
    public int removeCart( int productId) {
        return delete("_cart", "_product_id =?", new String[]{String.valueOf(productId)});
    }

    /**
     * No where clause and no arguments, so no row filter applies and the whole cart table is
     * emptied.
     */
    public int clearCart() {
        return delete("_cart", null, null);
    }

    /**
     * The count from insertBatch is dropped here, unlike in the int-returning insert methods. The
     * twelve columns are the six common ones plus activated, account, icon file, content, name and
     * slug, in that order.
     */
    public void insertMenuSections(final ArrayList< DBMenuSectionModel> menuSectionModels) {

        BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBMenuSectionModel >() {

                    @Override
                    public String getTableName() {
                        return "_menu_sections";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_activated_at", "_account_id", "_icon_file_id" ,"_content", "_name", "_slug"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas,  DBMenuSectionModel menuSection) {
                        putCommonValues(bindDatas, menuSection);
                        bindDatas.add(new BatchInsertionHelper.BindData(menuSection.activated_at));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuSection.account_id));
                        // _icon_file_id comes before _content in the column list, so this value
                        // must stay in the ninth position.
                        bindDatas.add(new BatchInsertionHelper.BindData(menuSection.icon_file_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuSection.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuSection.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuSection.slug));
                    }

                    @Override
                    public ArrayList< DBMenuSectionModel> getRows() {
                        return menuSectionModels;
                    }
                }
        );
    }

    /**
     * Fifteen columns: the six common ones, then activated, account, content, name, slug, uri,
     * ext, bytes and sha256. The result of insertBatch is ignored.
     */
    public void insertFiles(final ArrayList< DBFileModel> fileModels) {

        BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBFileModel >() {

                    @Override
                    public String getTableName() {
                        return "_files";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_activated_at", "_account_id", "_content", "_name", "_slug" ,"_uri" ,"_ext", "_bytes", "_sha256"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas,  DBFileModel fileModel) {
                        putCommonValues(bindDatas, fileModel);
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.activated_at));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.account_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.slug));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.uri));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.ext));
                        // The model field _byte fills the _bytes column; getDbFileModel reads it
                        // back as a long.
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel._byte));
                        bindDatas.add(new BatchInsertionHelper.BindData(fileModel.sha256));
                    }

                    @Override
                    public ArrayList< DBFileModel> getRows() {
                        return fileModels;
                    }
                }
        );
    }

    /**
     * Allergens have no _activated_at column, so only four values follow the common six, for ten
     * columns in all.
     */
    public void insertAllergens(final ArrayList< DBAllergenModel> allergenModels) {

        BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBAllergenModel >() {

                    @Override
                    public String getTableName() {
                        return "_allergens";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_account_id", "_content", "_name", "_slug"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas,  DBAllergenModel allergenModel) {
                        putCommonValues(bindDatas, allergenModel);
                        bindDatas.add(new BatchInsertionHelper.BindData(allergenModel.account_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(allergenModel.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(allergenModel.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(allergenModel.slug));
                    }

                    @Override
                    public ArrayList< DBAllergenModel> getRows() {
                        return allergenModels;
                    }
                }
        );
    }

    /**
     * One-row convenience wrapper around insertWebCaches, returning its result.
     */
    public int insertWebCache( DBWebCacheModel model){
        ArrayList<DBWebCacheModel> models = new ArrayList<>(1);
        models.add(model);
        return insertWebCaches(models);
    }

    /**
     * No id column is written. Rows get their id from the table, and updateWebCache later needs
     * that id, which only a model read back through getWebCache or getWebCaches carries.
     */
    public int insertWebCaches(final ArrayList<DBWebCacheModel> models){
        return BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBWebCacheModel>() {
            @Override
            public String getTableName() {
                return "_web_cache";
            }

            @Override
            public String[] getColumns() {
                return new String[]{"_account_id","_name","_url","_content","_state"};
            }

            @Override
            public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDatas, DBWebCacheModel model) {
                bindDatas.add(new BatchInsertionHelper.BindData(model.accountId));
                bindDatas.add(new BatchInsertionHelper.BindData(model.name));
                bindDatas.add(new BatchInsertionHelper.BindData(model.url));
                // The content is stored as the string form of getContent(), the same conversion
                // that updateWebCache uses.
                bindDatas.add(new BatchInsertionHelper.BindData(model.getContent().toString()));
                bindDatas.add(new BatchInsertionHelper.BindData(model.state));
            }

            @Override
            public ArrayList<DBWebCacheModel> getRows() {
                return models;
            }
        });
    }

    /**
     * Matches on id, so the model must come from a read. Only _state and _content change; the
     * account, name and url stay as inserted.
     */
    public int updateWebCache( DBWebCacheModel model) {
        ContentValues cv = new ContentValues();
        cv.put("_state", model.state);
        cv.put("_content", model.getContent().toString());
        int updated = update("_web_cache", cv, "id =?", new String[]{String.valueOf(model.id)});
        LogUtils.d(LOG_CLASS, "updateWebCache", "Updated [" + updated + "]");
        return updated;
    }

    /**
     * Thirteen columns: the six common ones plus activated, account, content, menu, section,
     * product and the tag-id text, in that order.
     */
    public void insertMenuItems(final ArrayList< DBMenuItemModel> menuItemModels) {

        BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBMenuItemModel >() {

                    @Override
                    public String getTableName() {
                        return "_menu_items";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_activated_at", "_account_id", "_content", "_menu_id", "_menu_section_id", "_product_id", "_menu_tag_ids"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas,  DBMenuItemModel menuItemModel) {
                        putCommonValues(bindDatas, menuItemModel);
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.activated_at));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.account_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.menu_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.menu_section_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.product_id));
                        // menu_tag_ids is stored as a single text value and read back unparsed by
                        // getDbMenuItemModel.
                        bindDatas.add(new BatchInsertionHelper.BindData(menuItemModel.menu_tag_ids));                    }

                    @Override
                    public ArrayList< DBMenuItemModel> getRows() {
                        return menuItemModels;
                    }
                }
        );
    }

    /**
     * Nineteen columns: the six common ones plus thirteen product fields. There is no
     * _activated_at column, and the allergen ids go into _allergens.
     */
    public void insertProducts(final ArrayList< DBProductModel> productModels) {

        BatchInsertionHelper.insertBatch(getWritableDatabase(),

                new BatchInsertionHelper.BatchInterface< DBProductModel >() {

                    @Override
                    public String getTableName() {
                        return "_products";
                    }

                    @Override
                    public String[] getColumns() {
                        return new String[]{"id", "_ulid", "_extid", "_code", "_created_at", "_updated_at", "_account_id", "_content", "_name", "_slug", "_sku", "_price", "_stock_quantity", "_unit_id", "_product_type_id", "_product_group_id", "_product_category_id", "_icon_file_id", "_allergens"};
                    }

                    @Override
                    public void addValuesIntoBindDataList(ArrayList< BatchInsertionHelper.BindData> bindDatas,  DBProductModel productModel) {
                        putCommonValues(bindDatas, productModel);
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.account_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.content));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.name));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.slug));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.sku));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.price));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.stock_quantity));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.unit_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.product_type_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.product_group_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.product_category_id));
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.icon_file_id));
                        // The model's allergen_ids field maps to the column named _allergens, not
                        // _allergen_ids.
                        bindDatas.add(new BatchInsertionHelper.BindData(productModel.allergen_ids));
                      }

                    @Override
                    public ArrayList< DBProductModel> getRows() {
                        return productModels;
                    }
                }
        );
    }

    /**
     * Returns every product row, unfiltered and in whatever order the query yields.
     */
    public ArrayList< DBProductModel > getProducts() {
        return getProducts(null,null,null);
    }

    /**
     * The cursor starts before the first row, so each moveToNext advances to the next row. With 3
     * rows the list is sized 3 and filled in three passes. A null cursor or zero rows yields a new
     * empty list, so callers never receive null.
     */
    private ArrayList< DBProductModel > getProducts(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBProductModel> models = null;
        Cursor cursor = query("_products", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBProductModel model = getDbProductModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Every product keyed by its id.
     */
    public  HashMap<Integer, DBProductModel> getMapProducts() {
        return getMapProducts(null,null,null);
    }

    /**
     * Keyed by model.id, so if two rows share an id the later row replaces the earlier one.
     */
    private  HashMap<Integer, DBProductModel> getMapProducts(String selection, String[] selectionArgs, String orderBy) {
        HashMap<Integer, DBProductModel> models = null;
        Cursor cursor = query("_products", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new HashMap<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBProductModel model = getDbProductModel(cursor);
                models.put(model.id,model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new HashMap<>();
        return models;
    }

    /**
     * The subquery keeps only products whose id appears as a _product_id in the cart. A product
     * with several cart rows still appears once, because the map is keyed by id.
     */
    public  HashMap<Integer, DBProductModel> getProductsMapWithCart() {
        return getProductsMap("id IN ( SELECT _product_id FROM _cart)",null,null);
    }

    /**
     * Joins ids with ", " by treating a still-empty string as the first element. For [4, 7, 9] it
     * builds "4", then "4, 7", then "4, 7, 9"; an empty list gives an empty string.
     */
    private String getCsv(ArrayList<Integer> ids) {
        String csv = "";
        for (int id: ids) {
            if( TextUtils.isEmpty(csv)){
                csv=String.valueOf(id);
            }else {
                csv = csv + ", " + String.valueOf(id);
            }
        }
        return csv;
    }

    /**
     * Same row-to-map walk as getMapProducts, taking an explicit selection; products are keyed by
     * id.
     */
    private  HashMap<Integer, DBProductModel> getProductsMap(String selection, String[] selectionArgs, String orderBy) {
        HashMap<Integer, DBProductModel> models = null;
        Cursor cursor = query("_products", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new HashMap<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBProductModel model = getDbProductModel(cursor);
                models.put(model.id,model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new HashMap<>();
        return models;
    }

    /**
     * Columns are looked up by name through the inherited readers, so the table's column order
     * does not matter here. Price is read as a double; the id columns and stock are read as ints.
     */
    private DBProductModel getDbProductModel(Cursor cursor) {
        DBProductModel model = new DBProductModel();
        getCommonValues(cursor, model);
        model.account_id=getInt(cursor, "_account_id");
        model.name=getString(cursor, "_name");
        model.slug=getString(cursor, "_slug");
        model.sku=getString(cursor, "_sku");
        model.price=getDouble(cursor, "_price");
        model.stock_quantity=getInt(cursor, "_stock_quantity");
        model.unit_id=getInt(cursor, "_unit_id");
        model.product_type_id=getInt(cursor, "_product_type_id");
        model.product_group_id=getInt(cursor, "_product_group_id");
        model.product_category_id=getInt(cursor, "_product_category_id");
        model.icon_file_id=getInt(cursor, "_icon_file_id");
        model.content=getString(cursor, "_content");
        model.allergen_ids=getString(cursor, "_allergens");
        return model;
    }

    /**
     * Every cart row as a list, without merging rows for the same product.
     */
    public ArrayList< DBCartModel > getCarts() {
        return getCarts(null,null,null);
    }

    /**
     * Same row walk as getProducts, over _cart; it returns an empty list when there are no rows.
     */
    private ArrayList< DBCartModel > getCarts(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBCartModel> models = null;
        Cursor cursor = query("_cart", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBCartModel model = getDbCartModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Cart rows keyed by product id rather than row id.
     */
    public  HashMap<Integer, DBCartModel> getCartsMap() {
        return getCartsMap(null,null,null);
    }

    /**
     * Keyed by product_id, so two cart rows for the same product collapse to whichever is read
     * last.
     */
    private  HashMap<Integer, DBCartModel> getCartsMap(String selection, String[] selectionArgs, String orderBy) {
        HashMap<Integer, DBCartModel> models = null;
        Cursor cursor = query("_cart", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new HashMap<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBCartModel model = getDbCartModel(cursor);
                models.put(model.product_id,model);
            }
        }

        if(cursor!=null)cursor.close();
        if(models==null)models = new HashMap<>();

        return models;
    }

    /**
     * getCommonValues is not used, because the cart table has only id and _ulid of the common
     * columns; the rest are read one by one.
     */
    private DBCartModel getDbCartModel(Cursor cursor) {
        DBCartModel model = new DBCartModel();
        model.id=getInt(cursor, "id");
        model.account_id=getInt(cursor, "_account_id");
        model.product_id=getInt(cursor, "_product_id");
        model.ulid=getString(cursor, "_ulid");
        model.name=getString(cursor, "_name");
        model.sku=getString(cursor, "_sku");
        model.quantity =getInt(cursor, "_quantity");
        model.price= getDouble(cursor, "_price");
        return model;
    }

    /**
     * Every menu section, unfiltered.
     */
    public ArrayList< DBMenuSectionModel > getMenuSections() {
        return getMenuSections(null,null,null);
    }

    /**
     * Same row walk as getProducts over _menu_sections; the result is never null.
     */
    private ArrayList< DBMenuSectionModel > getMenuSections(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBMenuSectionModel> models = null;
        Cursor cursor = query("_menu_sections", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBMenuSectionModel model = getDbMenuSectionModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Reads the common columns and then the section fields. The icon file id is an int that can be
     * looked up in the map from getMapFiles.
     */
    private DBMenuSectionModel getDbMenuSectionModel(Cursor cursor) {
        DBMenuSectionModel model = new DBMenuSectionModel();
        getCommonValues(cursor, model);
        model.content=getString(cursor, "_content");
        model.account_id=getInt(cursor, "_account_id");
        model.icon_file_id=getInt(cursor, "_icon_file_id");
        model.name=getString(cursor, "_name");
        model.slug=getString(cursor, "_slug");
        model.activated_at=getString(cursor, "_activated_at");
        return model;
    }

    /**
     * Files of one account keyed by id. The account id is passed as a bound string argument.
     */
    public Map<Integer, DBFileModel> getMapFiles(int accountId) {
        return getMapFiles( "_account_id =?",new String[]{String.valueOf(accountId)},null);
    }

    /**
     * Keyed by model.id; a repeated id keeps the last row read.
     */
    private Map<Integer, DBFileModel> getMapFiles(String selection, String[] selectionArgs, String orderBy) {
        HashMap<Integer, DBFileModel> models = null;
        Cursor cursor = query("_files", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new HashMap<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBFileModel model = getDbFileModel(cursor);
                models.put(model.id,model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new HashMap<>();
        return models;
    }

    /**
     * Files of one account as a list, in query order.
     */
    public ArrayList< DBFileModel > getFiles(int accountId) {
            return getFiles("_account_id =?",new String[]{String.valueOf(accountId)}, null);
    }

    /**
     * Same walk as getMapFiles, but collected into a list, so duplicates are kept.
     */
    private ArrayList< DBFileModel > getFiles(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBFileModel> models = null;
        Cursor cursor = query("_files", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBFileModel model = getDbFileModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Reads _bytes with getLong to match the long field it was written from. The other file fields
     * come back as strings.
     */
    private DBFileModel getDbFileModel(Cursor cursor) {
        DBFileModel model = new DBFileModel();
        getCommonValues(cursor, model);
        model.content=getString(cursor, "_content");
        model.account_id=getInt(cursor, "_account_id");
        model.name=getString(cursor, "_name");
        model.slug=getString(cursor, "_slug");
        model.activated_at=getString(cursor, "_activated_at");
        model.uri=getString(cursor, "_uri");
        model.ext=getString(cursor, "_ext");
        model._byte=getLong(cursor, "_bytes");
        model.sha256=getString(cursor, "_sha256");
         return model;
    }

    /**
     * Every allergen, unfiltered.
     */
    public ArrayList< DBAllergenModel > getAllergens() {
        return getAllergens(null,null,null);
    }

    /**
     * Same row walk as getProducts over _allergens.
     */
    private ArrayList< DBAllergenModel > getAllergens(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBAllergenModel> models = null;
        Cursor cursor = query("_allergens", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBAllergenModel model = getDbAllergenModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Allergens keyed by id, iterated in ascending id order.
     */
    public Map<Integer, DBAllergenModel> getAllergensMap() {
        return getAllergensMap(null,null,null);
    }

    /**
     * A TreeMap is created up front, so the result is never null, is sorted by id whatever order
     * the query returns, and is simply empty when there are no rows.
     */
    private Map<Integer, DBAllergenModel> getAllergensMap(String selection, String[] selectionArgs, String orderBy) {
        Map<Integer, DBAllergenModel> models = new TreeMap<>();
        Cursor cursor = query("_allergens", selection, selectionArgs, orderBy);
        if(cursor!=null ){
            int count = cursor.getCount();
            if(count > 0 ) {
                for (int index = 0; index < count; index++) {
                    cursor.moveToNext();
                    DBAllergenModel model = getDbAllergenModel(cursor);
                    models.put(model.id, model);
                }
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Reads the common columns plus the four allergen fields; allergens have no _activated_at.
     */
    private DBAllergenModel getDbAllergenModel(Cursor cursor) {
        DBAllergenModel model = new DBAllergenModel();
        getCommonValues(cursor, model);
        model.content=getString(cursor, "_content");
        model.account_id=getInt(cursor, "_account_id");
        model.name=getString(cursor, "_name");
        model.slug=getString(cursor, "_slug");
           return model;
    }

    /**
     * All menu items grouped by their section id.
     */
    public  HashMap<Integer,ArrayList< DBMenuItemModel > > getMapMenuItems() {
        return getMapMenuItems(null,null,null);
    }

    /**
     * Groups rows into one list per menu_section_id. For rows A(section 2), B(section 5),
     * C(section 2) it builds {2: [A, C], 5: [B]}.
     */
    private  HashMap<Integer,ArrayList< DBMenuItemModel > > getMapMenuItems(String selection, String[] selectionArgs, String orderBy) {
        HashMap<Integer, ArrayList<DBMenuItemModel>> models = null;
        Cursor cursor = query("_menu_items", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new HashMap<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBMenuItemModel model = getDbMenuItemModel(cursor);
                int menu_section_id = model.menu_section_id;
                ArrayList<DBMenuItemModel> menuItems = models.get(menu_section_id);
                if(menuItems==null)menuItems= new ArrayList<>();
                // Skips a model that contains() finds already in the list, which depends on how
                // DBMenuItemModel defines equality. The put that follows is needed for a newly
                // created list; for an existing one it stores the same list again.
                if(!menuItems.contains(model))menuItems.add(model);
                models.put(menu_section_id, menuItems);
            }
        }

        if(cursor!=null)cursor.close();
        if(models==null)models = new HashMap<>();

        return models;
    }

    /**
     * Every menu item as a flat list.
     */
    public ArrayList< DBMenuItemModel > getMenuItems() {
        return getMenuItems(null,null,null);
    }

    /**
     * Same row walk as getProducts over _menu_items; it is also the target of the product-id
     * filter built in getMenuItems(String, int).
     */
    private ArrayList< DBMenuItemModel > getMenuItems(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBMenuItemModel> models = null;
        Cursor cursor = query("_menu_items", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBMenuItemModel model = getDbMenuItemModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * product_id links the item to a _products row, and menu_section_id is the key that
     * getMapMenuItems groups by.
     */
    private DBMenuItemModel getDbMenuItemModel(Cursor cursor) {
        DBMenuItemModel model = new DBMenuItemModel();
        getCommonValues(cursor, model);
        model.content=getString(cursor, "_content");
        model.account_id=getInt(cursor, "_account_id");
        model.activated_at=getString(cursor, "_activated_at");
        model.menu_id=getInt(cursor, "_menu_id");
        model.menu_section_id=getInt(cursor, "_menu_section_id");
        model.product_id=getInt(cursor, "_product_id");
        model.menu_tag_ids=getString(cursor, "_menu_tag_ids");
         return model;
    }

    /**
     * Returns null, not an empty model, when no account has that id; the limit of "1" keeps at
     * most one row.
     */
    public DBAccountModel getAccount( int id) {
        DBAccountModel accountModel = null;
        ArrayList<DBAccountModel> accountModels = getAccount("id =?", new String[]{String.valueOf(id)}, null, "1");
        if(accountModels!=null && ! accountModels.isEmpty()){
            accountModel = accountModels.get(0);
        }
        return accountModel;
    }

    /**
     * Uses the query overload that takes a limit string; the other readers call the four-argument
     * form.
     */
    private ArrayList< DBAccountModel > getAccount(String selection, String[] selectionArgs, String orderBy, String limit) {
        ArrayList<DBAccountModel> models = null;
        Cursor cursor = query("_accounts", selection, selectionArgs, orderBy,limit);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBAccountModel model = getDbAccountModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Reads the common columns plus the five account fields; _user_id is read as an int.
     */
    private DBAccountModel getDbAccountModel(Cursor cursor) {
        DBAccountModel model = new DBAccountModel();
        getCommonValues(cursor, model);

        model.content=getString(cursor, "_content");
        model.name=getString(cursor, "_name");
        model.slug=getString(cursor, "_slug");
        model.user_id=getInt(cursor, "_user_id");
        model.activated_at=getString(cursor, "_activated_at");
        return model;
    }

    /**
     * Appends id, _ulid, _extid, _code, _created_at and _updated_at in this exact order, which
     * must match the first six names in every column list that uses it.
     */
    private void putCommonValues(ArrayList< BatchInsertionHelper.BindData > bindDatas, DBIdModel model) {
        bindDatas.add(new BatchInsertionHelper.BindData(model.id));
        bindDatas.add(new BatchInsertionHelper.BindData(model.ulid));
        bindDatas.add(new BatchInsertionHelper.BindData(model.extid));
        bindDatas.add(new BatchInsertionHelper.BindData(model.code));
        bindDatas.add(new BatchInsertionHelper.BindData(model.created_at));
        bindDatas.add(new BatchInsertionHelper.BindData(model.updated_at));
    }

    /**
     * Mirrors putCommonValues on the read side, looking each column up by name.
     */
    private void getCommonValues(Cursor cursor, DBIdModel model) {
        model.id=getInt(cursor, "id");
        model.ulid=getString(cursor, "_ulid");
        model.extid=getString(cursor, "_extid");
        model.code=getString(cursor, "_code");
        model.created_at=getString(cursor, "_created_at");
        model.updated_at=getString(cursor, "_updated_at");
    }

    /**
     * Menu tags of one account keyed by tag id.
     */
    public Map<Integer, DBMenuTagModel> getMapMenuTags(int accountId) {
        return getMapMenuTags( "_account_id =?",new String[]{String.valueOf(accountId)},null);
    }

    /**
     * Same walk as getMapFiles over _menu_tags; a repeated id keeps the last row read.
     */
    private Map<Integer, DBMenuTagModel> getMapMenuTags(String selection, String[] selectionArgs, String orderBy) {
        HashMap<Integer, DBMenuTagModel> models = null;
        Cursor cursor = query("_menu_tags", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new HashMap<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBMenuTagModel model = getDbMenuTagModel(cursor);
                models.put(model.id, model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new HashMap<>();
        return models;
    }

    /**
     * Both flags become true only for a stored 1, matching the 1 or 0 written by insertMenuTags.
     */
    private DBMenuTagModel getDbMenuTagModel(Cursor cursor) {
        DBMenuTagModel model = new DBMenuTagModel();
        getCommonValues(cursor, model);

        model.activated_at=getString(cursor, "_activated_at");
        model.account_id=getInt(cursor, "_account_id");
        model.content=getString(cursor, "_content");
        model.name=getString(cursor, "_name");
        model.slug=getString(cursor, "_slug");
        model.is_mandatory =getInt(cursor, "_is_mandatory") ==1;
        model.is_kiosk =getInt(cursor, "_is_kiosk") ==1;
        return model;
    }

    /**
     * Returns the first row whose _app_mode equals the argument, or null if none does. No order is
     * given, so if several rows share a mode, whichever row the query returns first wins.
     */
    public DBAppModeModel getAppMode(String appMode) {
        DBAppModeModel model = null;
        ArrayList< DBAppModeModel > appModeModels = getAppModes("_app_mode =?",new String[]{appMode},null);
        if(appModeModels!=null && !appModeModels.isEmpty()){
            model = appModeModels.get(0);
        }
        return model;
    }

    /**
     * Every stored app mode.
     */
    public ArrayList< DBAppModeModel > getAppModes() {
        return getAppModes(null,null,null);
    }

    /**
     * Same row walk as getProducts over _app_modes.
     */
    private ArrayList< DBAppModeModel > getAppModes(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBAppModeModel> models = null;
        Cursor cursor = query("_app_modes", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBAppModeModel model = getDbAppModeModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * App modes carry no common identity columns, so only the four text fields are read.
     */
    private DBAppModeModel getDbAppModeModel(Cursor cursor) {
        DBAppModeModel model = new DBAppModeModel();

        model.appMode=getString(cursor, "_app_mode");
        model.label=getString(cursor, "_label");
        model.type=getString(cursor, "_type");
        model.url=getString(cursor, "_url");
        return model;
    }

    /**
     * Returns a MatrixCursor, not a live database cursor. An optional caller-supplied row comes
     * first, followed by the ranked product matches copied column by column. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getSearchCursor(String queryText, int limit, CursorRowModel cursorRowModel) throws SQLException {


        // Each ColumnModel has a DEFAULT name used for the result cursor and optionally a PRODUCT
        // expression used inside the _products selects. _id mirrors id because Android's
        // CursorAdapter requires an _id column, and the literal columns tag every row with the
        // product source and the query text.
        ColumnModel[] columnAllModels = {

                new ColumnModel("_id").add(ColumnModel.ColumnValueType.PRODUCT, "id AS _id"),
                new ColumnModel("id"),
                new ColumnModel("_name"),
                new ColumnModel("_search_source").add(ColumnModel.ColumnValueType.PRODUCT, "'" + SearchResultSourceType.PRODUCT.source + "' AS _search_source"),
                // the query text is embedded as an SQL literal, so single quotes are doubled
                new ColumnModel("_search_query").add(ColumnModel.ColumnValueType.PRODUCT, "'" + String.valueOf(queryText).replace("'", "''") + "' AS _search_query")
        };


        // The result cursor's column names are the DEFAULT names, in array order. Copied rows and
        // any extra row must follow that same order.
        String[] columnAllNames = new String[columnAllModels.length];
        for(int index=0; index<columnAllModels.length; index++){
            columnAllNames[index] = columnAllModels[index].getColumnName(ColumnModel.ColumnValueType.DEFAULT);
        }

        MatrixCursor matrixCursor = new MatrixCursor(columnAllNames);

        // The extra row is added only when it is non-null and non-empty, and it always goes ahead
        // of the search results.
        if(cursorRowModel != null){
            Object[] columnValues = cursorRowModel.getRow();
            if(columnValues != null && columnValues.length > 0){
                matrixCursor.addRow(columnValues);
            }
        }

        Cursor cursor = getSearchRawCursor( columnAllModels, queryText, limit, false);
        if(cursor != null && cursor.getCount() > 0){
            int count = cursor.getCount();
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                Object[] columnValues = new Object[columnAllModels.length];
                for(int indexField=0; indexField<columnAllModels.length; indexField++){
                    // Looks up each result column by its DEFAULT name. A column missing from the
                    // raw cursor leaves that slot null.
                    int columnIndexStart = cursor.getColumnIndex(columnAllModels[indexField].getColumnName(ColumnModel.ColumnValueType.DEFAULT));
                    if(columnIndexStart >= 0){

                        int type = cursor.getType(columnIndexStart);
                        // Integer columns are copied as int, float columns as float and string
                        // columns as String. Null and blob values become null.
                        Object data = type == Cursor.FIELD_TYPE_INTEGER ? cursor.getInt(columnIndexStart) : type == Cursor.FIELD_TYPE_FLOAT ? cursor.getFloat(columnIndexStart) : type == Cursor.FIELD_TYPE_STRING ? cursor.getString(columnIndexStart) : null;

                        columnValues[indexField]=data;
                    }
                }
                matrixCursor.addRow(columnValues);
            }
        }
        // The raw cursor is closed once its rows are copied; the MatrixCursor holds its own copies
        // of the values.
        closeCursor(cursor);
        return matrixCursor;
    }

    /**
     * Runs three LIKE searches on _name and ranks them. Priority 1 is names that start with the
     * text, 2 is names with a word that starts with it, and 3 is names containing it anywhere. For
     * "ca" the patterns are "ca%", "% ca%" and "%ca%".
     */
    private Cursor getSearchRawCursor(ColumnModel[] columnModels, String queryText, int limit, boolean searchOnlyByStartWith) throws SQLException {

        SQLQueryArgsModel[] sqlQueries = {
                new SQLQueryArgsModel("_name LIKE ?").addArg(queryText + "%"),
                new SQLQueryArgsModel("_name LIKE ?").addArg("% " + queryText + "%"),
                new SQLQueryArgsModel("_name LIKE ?").addArg("%" + queryText + "%")
        };

        // The outer select lists the DEFAULT names, and the inner selects list the PRODUCT
        // expressions, which produce those same names.
        String columnsCsvValuesTotal = getCommaSepValues(columnModels, ColumnModel.ColumnValueType.DEFAULT);
        String columnsCsvValuesTable = getCommaSepValues(columnModels, ColumnModel.ColumnValueType.PRODUCT);

        // Builds SELECT DISTINCT cols FROM (SELECT 1 AS priority, ... WHERE _name LIKE ? UNION
        // SELECT 2 ... UNION SELECT 3 ...). The unions flags keep the first branch from starting
        // with UNION. The outer DISTINCT leaves out priority, so a product matching several
        // branches collapses to one row.
        SQLQueryArgsModel sqlQueryArgsModel = addArrayUnionQuery(new SQLQueryArgsModel("SELECT DISTINCT " + columnsCsvValuesTotal + " FROM ("), "_products", columnsCsvValuesTable, sqlQueries, null, new int[]{0, 1, 2}, new int[]{1, 2, 3}, new boolean[]{false, true, true});


        // Closes the subquery, alias t, and caps the row count with the limit as a number; the
        // ORDER BY puts better-ranked matches first and then sorts by name.
        sqlQueryArgsModel.merge(new SQLQueryArgsModel(" ORDER BY priority, _name ASC" + " )" + "AS t LIMIT " + limit));

        // Turns the collected arguments into the array rawQuery takes. There are three here, one
        // per LIKE, and the array stays null only when there are none.
        String[] searchArgs = null;
        if (!sqlQueryArgsModel.args.isEmpty()) {
            searchArgs = new String[sqlQueryArgsModel.args.size()];
            sqlQueryArgsModel.args.toArray(searchArgs);
        }

        return rawQuery(sqlQueryArgsModel.query, searchArgs, false);

    }

    /**
     * Joins the column names for the given type with ", ". isFirst turns true after the first name
     * is written, so columns a, b and c give "a, b, c".
     */
    private String getCommaSepValues( ColumnModel[] columnModels, ColumnModel.ColumnValueType type) {
        StringBuilder strValues = new StringBuilder();
        boolean isFirst = false;
        for(ColumnModel column: columnModels) {
            if (!isFirst) {
                isFirst = true;
                strValues.append(column.getColumnName(type));
            } else {
                strValues.append(", ");
                strValues.append(column.getColumnName(type));
            }
        }
        return strValues.toString();
    }

    /**
     * Convenience overload that passes no extra arguments to merge into each branch.
     */
    private SQLQueryArgsModel addArrayUnionQuery(SQLQueryArgsModel sqlQueryArgsModel, String tableName, String columns, SQLQueryArgsModel[] sqlQueryArgsModels, int[] defaultArgsIndex, int[] priorities, boolean[] unions) {
        return addArrayUnionQuery(sqlQueryArgsModel, tableName, columns, sqlQueryArgsModels, null, defaultArgsIndex, priorities, unions);
    }

    /**
     * Builds onto a new SQLQueryArgsModel made from the starting one. For each entry of
     * defaultArgsIndex it picks that query, merges in defaultArgsModel when one is given (changing
     * the array element itself), wraps the result as a ranked select and appends it. priorities
     * and unions are indexed in step and must be at least as long as defaultArgsIndex.
     */
    private SQLQueryArgsModel addArrayUnionQuery(SQLQueryArgsModel sqlQueryArgsModel, String tableName, String columns, SQLQueryArgsModel[] sqlQueryArgsModels, SQLQueryArgsModel defaultArgsModel, int[] defaultArgsIndex, int[] priorities, boolean[] unions) {
        SQLQueryArgsModel tempSQLQueryArgsModel = new SQLQueryArgsModel(sqlQueryArgsModel);
        int count = defaultArgsIndex.length;
        for (int index = 0; index < count; index++) {
            SQLQueryArgsModel arrayModel = sqlQueryArgsModels[defaultArgsIndex[index]];
            if (defaultArgsModel != null) {
                arrayModel.merge(defaultArgsModel);
            }
            SQLQueryArgsModel priorityModel = addUnionQuery(tableName, columns, arrayModel.query, arrayModel.args, priorities[index], unions[index]);
            tempSQLQueryArgsModel.merge(priorityModel);
        }
        return tempSQLQueryArgsModel;
    }

    /**
     * With priority 2 and union true this gives " UNION SELECT 2 AS priority, cols FROM _products
     * WHERE _name LIKE ?", with the branch's arguments carried along unchanged.
     */
    private SQLQueryArgsModel addUnionQuery(String tableName, String columns, String query, List<String> args, int priority, boolean union) {
        String priorityQuery = (union ? " UNION " : "") + "SELECT " + priority + " AS priority, " + columns + " FROM " + tableName + " WHERE " + query;
        return new SQLQueryArgsModel(priorityQuery, args);
    }

    /**
     * The limit applies to matched products, not to menu items. A product placed on several menus
     * returns one menu item per placement.
     */
    public ArrayList< DBMenuItemModel > getMenuItems(String queryText, int limit) {
        ArrayList< Integer > productIds = new ArrayList<>();
        Cursor matrixCursor = getSearchCursor(queryText,  limit,null);
        if(matrixCursor!=null){
            int c = matrixCursor.getCount();
            if( c > 0){
                for( int i = 0; i< c; i++){
                    matrixCursor.moveToNext();
                    int id = getInt(matrixCursor,"id");
                    String searchSource = getString(matrixCursor,"_search_source");

                    // Keeps only ids whose source tag matches the product source, compared without
                    // case, and ignores ids of 0 or below.
                    boolean isProd = SearchResultSourceType.PRODUCT.source.equalsIgnoreCase(searchSource);
                    if(isProd && id > 0){
                        productIds.add(id);
                    }
                }
                matrixCursor.close();
            }
        }

        // The ids are ints, so they are joined straight into the IN list; for ids 4 and 9 the
        // selection is "_product_id IN ( 4, 9 )".
        return getMenuItems(  "_product_id IN ( " +getCsv(productIds)+" )"  ,null,null);
    }

    /**
     * Returns the first cache row for this account and url, or null when there is none.
     */
    public DBWebCacheModel getWebCache( int accountId, String url) {
        DBWebCacheModel model = null;
        ArrayList< DBWebCacheModel > webCacheModels = getWebCaches("_account_id =? AND _url =?",new String[]{String.valueOf(accountId),url},null);
        if(webCacheModels!=null && !webCacheModels.isEmpty()){
            model = webCacheModels.get(0);
        }
        return model;
    }

    /**
     * Pending means any state other than the DOWNLOADED name, including states other than
     * downloaded.
     */
    public ArrayList< DBWebCacheModel > getPendingWebCaches( int accountId) {
        return getWebCaches("_account_id =? AND _state !=?",new String[]{String.valueOf(accountId), DBWebCacheModel.State.DOWNLOADED.name},null);
    }

    /**
     * Every cached web row, across all accounts.
     */
    public ArrayList< DBWebCacheModel > getWebCaches() {
        return getWebCaches(null,null,null);
    }

    /**
     * Same row walk as getProducts over _web_cache.
     */
    private ArrayList< DBWebCacheModel > getWebCaches(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<DBWebCacheModel> models = null;
        Cursor cursor = query("_web_cache", selection, selectionArgs, orderBy);
        if(cursor!=null && cursor.getCount() > 0){
            int count = cursor.getCount();
            models = new ArrayList<> (count);
            for( int index = 0; index < count; index++){
                cursor.moveToNext();
                DBWebCacheModel model = getDbWebCacheModel(cursor);
                models.add(model);
            }
        }
        if(cursor!=null)cursor.close();
        if(models==null)models = new ArrayList<>();
        return models;
    }

    /**
     * Content is read back as the stored string, while insert and update write
     * getContent().toString(); id is filled here, and updateWebCache needs it.
     */
    private DBWebCacheModel getDbWebCacheModel(Cursor cursor) {
        DBWebCacheModel model = new DBWebCacheModel();
          model.id=getInt(cursor, "id");
        model.accountId=getInt(cursor, "_account_id");
        model.name=getString(cursor, "_name");
        model.url=getString(cursor, "_url");
        model.content=getString(cursor, "_content");
        model.state=getString(cursor, "_state");
        return model;
    }

}
