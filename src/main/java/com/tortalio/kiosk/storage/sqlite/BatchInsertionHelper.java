/*
 * Writes many rows into one SQLite table as a single batch, using one compiled statement and one
 * transaction. A caller supplies a BatchInterface that names the table, its columns and its rows,
 * and turns each row into a list of BindData values. insertBatch builds the INSERT OR REPLACE text
 * from the column names, binds each row's values by position, and counts the rows that were
 * stored. BindData records which bind call to use for each value.
 */
package com.tortalio.kiosk.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;

public class BatchInsertionHelper {
    private BatchInsertionHelper() {}

    /**
     * Implemented once for each table. addValuesIntoBindDataList must append exactly one value per
     * column, in the same order as getColumns(), because values are matched to columns only by
     * position.
     */
    public interface BatchInterface<T> {
        String getTableName();
        String[] getColumns();
        ArrayList<T> getRows();
        void addValuesIntoBindDataList(ArrayList<BindData> listOfBindData, T row);
    }

    /**
     * Returns the number of rows stored, or 0 when batchInterface is null. For example, table "t"
     * with columns {"a","b"} compiles "INSERT OR REPLACE INTO t(a,b) VALUES(?,?)", so a row whose
     * key already exists replaces the old row rather than failing.
     */
    public static int insertBatch(SQLiteDatabase sqLiteDatabase, BatchInterface batchInterface) {
        if(batchInterface == null) {
            return 0;
        }

        String tableName = batchInterface.getTableName();
        String[] columns = batchInterface.getColumns();

        int insertedRows = 0;
        SQLiteStatement stmt = null;
        sqLiteDatabase.beginTransaction();
        try {
            int rowCount = batchInterface.getRows().size();
            stmt = sqLiteDatabase.compileStatement("INSERT OR REPLACE INTO " +
                    tableName + "(" + getCommaSepValues(columns) + ") VALUES(" +
                    getEmptyValues(columns.length) + ")");// prepare

            ArrayList<BindData> listOfBindData = new ArrayList<>();
            for (Object rowObject : batchInterface.getRows()) {
                int columnCount = columns.length;
                // The list and the statement are reused for every row, so both are reset here.
                // Without this, a row that supplies fewer values would keep the previous row's
                // bindings.
                listOfBindData.clear();
                stmt.clearBindings();

                batchInterface.addValuesIntoBindDataList(listOfBindData, rowObject);

                // Statement parameters are 1-based
                int index = 1;
                // Values are bound in list order, so addValuesIntoBindDataList must add them in
                // the same order as getColumns(). The bindings were cleared above, so a null entry,
                // or a position past the list, inserts NULL.
                for(BindData bindData: listOfBindData) {
                    BindData.insert(stmt, index, bindData);
                    index++;
                }
                // executeInsert returns the new row id, or -1 when the insert fails, so only
                // stored rows add to the count.
                if(stmt.executeInsert() > 0) {
                    insertedRows++;
                }
            } // end for
            // Marking the transaction successful commits it at endTransaction. If anything above
            // throws, this line is skipped and endTransaction rolls the whole batch back.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            // The statement is closed and the transaction is ended even when an exception escapes,
            // so the database is not left inside an open transaction.
            if (stmt != null) stmt.close();
            sqLiteDatabase.endTransaction();
        }

        return insertedRows;
    }

    private enum BindDataType {
        STRING, BLOB, LONG, NULL
    }

    public static class BindData {
        BindDataType type;
        String valueStr;
        byte[] valueBlob;
        long valueLong;

        public BindData(String valueStr) {
            this.type = BindDataType.STRING;
            this.valueStr = valueStr;
        }

        public BindData(long valueLong) {
            this.type = BindDataType.LONG;
            this.valueLong = valueLong;
        }

        /**
         * Doubles are stored as text. For example, 2.5 is bound as the string "2.5".
         */
        public BindData(double value) {
            this(String.valueOf(value));
        }

        /**
         * The int argument is not stored. Only the byte array is kept, and it is bound as a blob.
         */
        public BindData(int value, byte[] valueBlob) {
            this.type = BindDataType.BLOB;
            this.valueBlob = valueBlob;
        }

        /**
         * A null entry binds nothing, so that parameter stays NULL after the earlier
         * clearBindings. A STRING value that is null or empty is bound as "", so it never becomes
         * SQL NULL.
         */
        static void insert(SQLiteStatement sqLiteStatement, int index, BindData bindData) {
            if (bindData == null) {
                return;
            }

            switch (bindData.type) {
                case STRING:
                    sqLiteStatement.bindString(index, TextUtils.isEmpty(bindData.valueStr)
                            ? "" : bindData.valueStr);
                    break;
                case BLOB:
                    sqLiteStatement.bindBlob(index, bindData.valueBlob);
                    break;
                case LONG:
                    sqLiteStatement.bindLong(index, bindData.valueLong);
                    break;
                case NULL:
                    sqLiteStatement.bindNull(index);
                    break;
            }
        }
    }

    /**
     * Builds the placeholder list for the VALUES clause. For example, count 3 gives "?,?,?" and
     * count 0 gives "".
     */
    private static String getEmptyValues(int count) {
        String statement = "";
        for(int i = 0; i < count; i++) {
            statement += ("?" + (i == count - 1 ? "" : ","));
        }
        return statement;
    }

    /**
     * Joins the column names with commas, for example {"a","b"} gives "a,b". Null or empty input
     * gives "".
     */
    private static String getCommaSepValues(String[] columns) {
        if(columns == null || columns.length < 1) {
            return "";
        }

        int length = columns.length;
        String statement = "";
        for(int i = 0; i < length; i++) {
            statement += (columns[i] + (i == length - 1 ? "" : ","));
        }

        return statement;
    }
}
