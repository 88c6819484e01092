/*
 * Holds the file name and schema version of the app's SQLite database.
 */
package com.tortalio.kiosk.storage.sqlite;

interface DatabaseConfig {
    String DATABASE_NAME = "virtubox-supply-kiosk.db";
    int DATABASE_VERSION = 5;
}
