/*
 * Holds the database reset that DatabaseClient inherits. It deletes rows from every table in
 * ALL_TABLES, but only when a saved setting allows it or the caller forces it.
 */
package com.tortalio.kiosk.storage.sqlite;

import android.content.Context;

import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.storage.setting.SettingClient;

class DatabaseClientBase implements AppConstants, DatabaseConstants {
    private static final String LOG_CLASS = DatabaseClientBase.class.getSimpleName();

    public static void cleanDatabase(Context context) {
        cleanDatabase(context, false);
    }

    /**
     * Unless ignoreSetting is true, this does nothing when SettingClient.isCleanMediaAndDatabase
     * returns false. Otherwise each table gets its own delete of the rows where id > 0, with
     * VALUE_FALSE bound as the 0.
     */
    public static void cleanDatabase(Context context, boolean ignoreSetting) {
        if (ignoreSetting || SettingClient.isCleanMediaAndDatabase(context)) {
            String[] selectionArgs = new String[] { String.valueOf(DatabaseConstants.VALUE_FALSE) };
            for (String table: ALL_TABLES) {
                DatabaseHelper.getInstance(context).delete(table,
                        COLUMN_ID + " > ?",
                        selectionArgs);
            }
        }
    }
}
