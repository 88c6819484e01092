/*
 * Gives the rest of the app static access to the local SQLite store, with every call routed
 * through the shared DatabaseHelper instance for the given Context. Each cart write notifies the
 * registered ICartChangeListeners, but only when the helper reports that at least one row changed.
 * Account and menu loads replace their tables with server data: the old rows are deleted first,
 * and the server models are converted with getDBModel before they are inserted. The remaining
 * methods are plain reads and writes passed through to DatabaseHelper.
 */
package com.tortalio.kiosk.storage.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.tortalio.kiosk.model.api.APIAccountModel;
import com.tortalio.kiosk.model.api.APIMenuModel;
import com.tortalio.kiosk.model.db.CursorRowModel;
import com.tortalio.kiosk.model.db.DBAccountModel;
import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBAppModeModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.model.db.DBMenuSectionModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.db.DBWebCacheModel;
import com.tortalio.kiosk.model.server.ServerAccountModel;
import com.tortalio.kiosk.model.server.ServerAllergenModel;
import com.tortalio.kiosk.model.server.ServerAppModeModel;
import com.tortalio.kiosk.model.server.ServerFileModel;
import com.tortalio.kiosk.model.server.ServerMenuItemModel;
import com.tortalio.kiosk.model.server.ServerMenuModel;
import com.tortalio.kiosk.model.server.ServerMenuSectionModel;
import com.tortalio.kiosk.model.server.ServerMenuTagModel;
import com.tortalio.kiosk.model.server.ServerProductModel;
import com.tortalio.kiosk.ui.helper.SimpleRegisterHelper;
import com.tortalio.kiosk.ui.listener.ICartChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatabaseClient extends DatabaseClientBase {
    private static final String LOG_CLASS = DatabaseClient.class.getSimpleName();
    /**
     * One listener registry shared by the whole process. The cart methods below are the only ones
     * in this class that publish through it.
     */
    private static final SimpleRegisterHelper<ICartChangeListener> simpleCartChangeRegister =
            new SimpleRegisterHelper<>();

    /**
     * Listeners stay registered until unRegisterCartChangeListener or clearCartChangeListener
     * removes them.
     */
    public static void registerCartChangeListener(ICartChangeListener cartChangeListener) {
        simpleCartChangeRegister.register(cartChangeListener);
    }

    public static void unRegisterCartChangeListener(ICartChangeListener cartChangeListener) {
        simpleCartChangeRegister.unRegister(cartChangeListener);
    }

    public static void clearCartChangeListener() {
        simpleCartChangeRegister.clear();
    }

    /**
     * Listeners receive the row count that DatabaseHelper reports. No callback fires when that
     * count is 0.
     */
    public static void insertCarts(Context context, ArrayList<DBCartModel> dbCartModels) {
        final int count = DatabaseHelper.getInstance(context).insertCarts(dbCartModels);
        if (count > 0) {
            simpleCartChangeRegister.notifyCallback(new SimpleRegisterHelper.NotifyCallback<ICartChangeListener>() {
                @Override
                public void notifyCallback(ICartChangeListener cartChangeListener) {
                    cartChangeListener.onCartTableInsert(count);
                }
            });
        }
    }

    public static void insertCart(Context context, DBCartModel dbCartModel) {
        final int count = DatabaseHelper.getInstance(context).insertCart(dbCartModel);
        if (count > 0) {
            simpleCartChangeRegister.notifyCallback(new SimpleRegisterHelper.NotifyCallback<ICartChangeListener>() {
                @Override
                public void notifyCallback(ICartChangeListener cartChangeListener) {
                    cartChangeListener.onCartTableInsert(count);
                }
            });
        }
    }

    /**
     * Reports through onCartTableUpdate, not onCartTableInsert, so listeners can tell an updated
     * row from an added one.
     */
    public static void updateCart(Context context, DBCartModel dbCartModel) {
        final int count = DatabaseHelper.getInstance(context).updateCart(dbCartModel);
        if (count > 0) {
            simpleCartChangeRegister.notifyCallback(new SimpleRegisterHelper.NotifyCallback<ICartChangeListener>() {
                @Override
                public void notifyCallback(ICartChangeListener cartChangeListener) {
                    cartChangeListener.onCartTableUpdate(count);
                }
            });
        }
    }

    /**
     * Removes the cart row for a product id and notifies listeners only when at least one row
     * was deleted.
     */
    public static void removeCart(Context context, int productId) {
        final int count = DatabaseHelper.getInstance(context).removeCart(productId);
        if (count > 0) {
            simpleCartChangeRegister.notifyCallback(new SimpleRegisterHelper.NotifyCallback<ICartChangeListener>() {
                @Override
                public void notifyCallback(ICartChangeListener cartChangeListener) {
                    cartChangeListener.onCartTableRemove(count);
                }
            });
        }
    }

    /**
     * Clearing the whole cart reports through onCartTableRemove, the same callback as removeCart,
     * with the number of rows deleted.
     */
    public static void clearCart(Context context) {
        final int count = DatabaseHelper.getInstance(context).clearCart();
        if (count > 0) {
            simpleCartChangeRegister.notifyCallback(new SimpleRegisterHelper.NotifyCallback<ICartChangeListener>() {
                @Override
                public void notifyCallback(ICartChangeListener cartChangeListener) {
                    cartChangeListener.onCartTableRemove(count);
                }
            });
        }
    }

    /**
     * Replaces the account, its menu tags and its app modes, in that order. A null apiAccountModel
     * returns before anything is deleted, so the stored data stays as it was.
     */
    public static void insertAccount(Context context, APIAccountModel apiAccountModel) {
        if (apiAccountModel == null) {
            return;
        }

        insertAccount(context, apiAccountModel.account);
        insertMenuTags(context, apiAccountModel.menu_tags);
        insertAppModes(context, apiAccountModel.modes);
    }

    /**
     * The accounts table is emptied first. A null server account therefore leaves it empty and
     * does not touch the menu sections, files or allergens tables.
     */
    private static void insertAccount(Context context, ServerAccountModel serverAccountModel) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.delete(DatabaseConstants.TABLE_ACCOUNTS, null, null);
        if (serverAccountModel == null) {
            return;
        }
        dbHelper.insertAccount(serverAccountModel.getDBModel());

        ArrayList<DBMenuSectionModel> dbMenuSectionModels = new ArrayList<>();
        ArrayList<DBFileModel> dbFileModels = new ArrayList<>();
        ArrayList<DBAllergenModel> dbAllergenModels = new ArrayList<>();

        ArrayList<ServerMenuSectionModel> serverMenuSectionModels = serverAccountModel.menu_sections;
        // Null entries, and entries whose getDBModel returns null, are skipped, so one bad item
        // does not stop the rest from loading. The same filtering is applied to files and
        // allergens below.
        if (serverMenuSectionModels != null && !serverMenuSectionModels.isEmpty()) {
            for (ServerMenuSectionModel serverMenuSectionModel : serverMenuSectionModels) {
                if (serverMenuSectionModel == null) {
                    continue;
                }
                DBMenuSectionModel dbMenuSectionModel = serverMenuSectionModel.getDBModel();
                if (dbMenuSectionModel != null) {
                    dbMenuSectionModels.add(dbMenuSectionModel);
                }
            }
        }

        ArrayList<ServerFileModel> serverFileModels = serverAccountModel.files;
        if (serverFileModels != null && !serverFileModels.isEmpty()) {
            for (ServerFileModel serverFileModel: serverFileModels) {
                if(serverFileModel == null) {
                    continue;
                }
                DBFileModel dbFileModel = serverFileModel.getDBModel();
                if(dbFileModel != null) {
                    dbFileModels.add(dbFileModel);
                }
            }
        }

        ArrayList<ServerAllergenModel> serverAllergenModels = serverAccountModel.allergens;
        if(serverAllergenModels != null && !serverAllergenModels.isEmpty()) {
            for(ServerAllergenModel serverAllergenModel: serverAllergenModels) {
                if(serverAllergenModel == null) {
                    continue;
                }
                DBAllergenModel dbAllergenModel = serverAllergenModel.getDBModel();
                if(dbAllergenModel != null) {
                    dbAllergenModels.add(dbAllergenModel);
                }
            }
        }

        // Each table is cleared just before it is refilled, and only after all three lists have
        // been built. A missing or empty list from the server therefore leaves that table empty.
        dbHelper.delete(DatabaseConstants.TABLE_MENU_SECTIONS, null, null);
        dbHelper.insertMenuSections(dbMenuSectionModels);

        dbHelper.delete(DatabaseConstants.TABLE_FILES, null, null);
        dbHelper.insertFiles(dbFileModels);

        dbHelper.delete(DatabaseConstants.TABLE_ALLERGENS, null, null);
        dbHelper.insertAllergens(dbAllergenModels);
    }

    /**
     * The tag table is cleared before the null check, so a null or empty list leaves no tags
     * stored. Each element is converted as it is, without the null filtering used in
     * insertAccount.
     */
    private static void insertMenuTags(Context context, ArrayList<ServerMenuTagModel> serverMenuTagModels) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.delete(DatabaseConstants.TABLE_MENU_TAGS, null, null);
        if(serverMenuTagModels == null || serverMenuTagModels.isEmpty()) {
            return;
        }
        ArrayList<DBMenuTagModel> dbMenuTagModels = new ArrayList<>();
        for(ServerMenuTagModel serverMenuTagModel: serverMenuTagModels) {
            dbMenuTagModels.add(serverMenuTagModel.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertMenuTags(dbMenuTagModels);
    }

    /**
     * Follows the same clear-then-insert pattern as insertMenuTags, this time for app modes.
     */
    private static void insertAppModes(Context context, ArrayList<ServerAppModeModel> serverAppModeModels) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.delete(DatabaseConstants.TABLE_APP_MODES, null, null);
        if(serverAppModeModels == null || serverAppModeModels.isEmpty()) {
            return;
        }
        ArrayList<DBAppModeModel> dbAppModeModels = new ArrayList<>();
        for(ServerAppModeModel serverAppModeModel: serverAppModeModels) {
            dbAppModeModels.add(serverAppModeModel.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertAppModes(dbAppModeModels);
    }

    /**
     * Menus, menu items and products are all deleted up front, even when apiMenuModel is null. A
     * null model therefore leaves all three tables empty.
     */
    public static void insertMenu(Context context, APIMenuModel apiMenuModel) {
        DatabaseHelper.getInstance(context).delete(DatabaseConstants.TABLE_MENUS, null, null);
        DatabaseHelper.getInstance(context).delete(DatabaseConstants.TABLE_MENU_ITEMS, null, null);
        DatabaseHelper.getInstance(context).delete(DatabaseConstants.TABLE_PRODUCTS, null, null);

        if(apiMenuModel == null) {
            return;
        }

        ServerMenuModel serverMenuModel = apiMenuModel.menu;
        if(serverMenuModel != null) {
            DatabaseHelper.getInstance(context).insertMenu(serverMenuModel.getDBModel());
            // Menu items are taken only from the menu object, so when the menu is null no items
            // are inserted. Products below are inserted either way.
            ArrayList<ServerMenuItemModel> serverMenuItemModels = serverMenuModel.menu_items;
            if (serverMenuItemModels != null && !serverMenuItemModels.isEmpty()) {
                ArrayList<DBMenuItemModel> dbMenuItemModels = new ArrayList<>();
                for (ServerMenuItemModel serverMenuItemModel : serverMenuItemModels) {
                    if (serverMenuItemModel == null) {
                        continue;
                    }
                    dbMenuItemModels.add(serverMenuItemModel.getDBModel());
                }
                DatabaseHelper.getInstance(context).insertMenuItems(dbMenuItemModels);
            }
        }

        ArrayList<ServerProductModel> serverProductModels = apiMenuModel.products;
        if(serverProductModels != null && !serverProductModels.isEmpty()) {
            ArrayList<DBProductModel> dbProductModels = new ArrayList<>();
            for(ServerProductModel serverProductModel: serverProductModels) {
                if(serverProductModel == null) {
                    continue;
                }
                dbProductModels.add(serverProductModel.getDBModel());
            }
            DatabaseHelper.getInstance(context).insertProducts(dbProductModels);
        }
    }

    /**
     * The getters from here on only delegate. Any filtering, such as by account id, happens inside
     * DatabaseHelper.
     */
    public static DBAccountModel getAccount(Context context, int accountId) {
        return DatabaseHelper.getInstance(context).getAccount(accountId);
    }

    public static Map<Integer, DBMenuTagModel> getMapMenuTags(Context context, int accountId) {
        return DatabaseHelper.getInstance(context).getMapMenuTags(accountId);
    }

    public static ArrayList<DBCartModel> getCarts(Context context) {
        return DatabaseHelper.getInstance(context).getCarts();
    }

    public static HashMap<Integer, DBProductModel> getProductsMapWithCart(Context context) {
        return DatabaseHelper.getInstance(context).getProductsMapWithCart();
    }

    public static HashMap<Integer, DBCartModel> getCartsMap(Context context) {
        return DatabaseHelper.getInstance(context).getCartsMap();
    }

    public static ArrayList<DBMenuSectionModel> getMenuSections(Context context) {
        return DatabaseHelper.getInstance(context).getMenuSections();
    }

    public static Map<Integer, DBFileModel> getMapFiles(Context context, int accountId) {
        return DatabaseHelper.getInstance(context).getMapFiles(accountId);
    }

    public static ArrayList<DBFileModel> getFiles(Context context, int accountId) {
        return DatabaseHelper.getInstance(context).getFiles(accountId);
    }

    public static HashMap<Integer, ArrayList<DBMenuItemModel>> getMapMenuItems(Context context) {
        return DatabaseHelper.getInstance(context).getMapMenuItems();
    }

    public static HashMap<Integer, DBProductModel> getMapProducts(Context context) {
        return DatabaseHelper.getInstance(context).getMapProducts();
    }

    public static ArrayList<DBAllergenModel> getAllergens(Context context) {
        return DatabaseHelper.getInstance(context).getAllergens();
    }

    public static Map<Integer, DBAllergenModel> getAllergensMap(Context context) {
        return DatabaseHelper.getInstance(context).getAllergensMap();
    }

    public static DBAppModeModel getAppMode(Context context, String appMode) {
        return DatabaseHelper.getInstance(context).getAppMode(appMode);
    }

    public static ArrayList<DBAppModeModel> getAppModes(Context context) {
        return DatabaseHelper.getInstance(context).getAppModes();
    }

    /**
     * The same arguments are passed in a different order: DatabaseHelper takes limit before
     * cursorRowModel.
     */
    public static Cursor getSearchCursor(Context context, String searchQuery, CursorRowModel cursorRowModel, int limit) {
        return DatabaseHelper.getInstance(context).getSearchCursor(searchQuery, limit, cursorRowModel);
    }

    public static ArrayList<DBMenuItemModel> getMenuItems(Context context, String menuItemIdsJSON, int menuSectionId) {
        return DatabaseHelper.getInstance(context).getMenuItems(menuItemIdsJSON, menuSectionId);
    }

    public static ArrayList<DBWebCacheModel> getPendingWebCaches(Context context, int cacheLimit) {
        return DatabaseHelper.getInstance(context).getPendingWebCaches(cacheLimit);
    }

    /**
     * cacheExpInDays is passed to DatabaseHelper unchanged together with the url. This class does
     * not apply it.
     */
    public static DBWebCacheModel getWebCache(Context context, int cacheExpInDays, String url) {
        return DatabaseHelper.getInstance(context).getWebCache(cacheExpInDays, url);
    }

    public static void updateWebCache(Context context, DBWebCacheModel dbWebCacheModel) {
        DatabaseHelper.getInstance(context).updateWebCache(dbWebCacheModel);
    }

    public static int insertWebCache(Context context, DBWebCacheModel dbWebCacheModel) {
        return DatabaseHelper.getInstance(context).insertWebCache(dbWebCacheModel);
    }

    /**
     * Deletes only web cache rows whose id is greater than 0.
     */
    public static void clearWebCache(Context context) {
        DatabaseHelper.getInstance(context).delete(DatabaseConstants.TABLE_WEB_CACHE,
                DatabaseConstants.COLUMN_ID + " > 0", null);
    }
}
