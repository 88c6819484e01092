/*
 * Binds search-suggestion rows from a database cursor and paints each row with the colours given
 * to the constructor. Taps are reported through Callback with the row's id, a query text and its
 * source. Columns are read through getInt and getString, which return fallback values for a null
 * cursor or an absent column instead of throwing.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.storage.sqlite.DatabaseConstants;

public class SearchSuggestionAdapter extends CursorAdapter {

    private final LayoutInflater layoutInflater;
    private final int bgColor;
    private final int textColor;

    /**
     * Public and read only when a row is tapped, so replacing or clearing it also affects rows
     * that are already bound.
     */
    public Callback callback;

    public interface Callback {

        void onItemClick(int id, String query, String source);
    }

    public SearchSuggestionAdapter(Context context, Callback callback, int bgColor, int textColor) {
        // Starts with no cursor and flags 0, so the adapter is empty until a cursor is supplied
        // and registers no content observer of its own.
        super(context, null, 0);
        layoutInflater = LayoutInflater.from(context);

        this.callback = callback;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.layout_search_suggestion_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int id = getInt(cursor, DatabaseConstants.COLUMN_ID);
        String name = getString(cursor, DatabaseConstants.COLUMN_NAME);
        String query = getString(cursor, DatabaseConstants.COLUMN_SEARCH_QUERY);
        String source = getString(cursor, DatabaseConstants.COLUMN_SEARCH_SOURCE);

        view.setBackgroundColor(bgColor);
        TextView title = view.findViewById(R.id.title);
        title.setTextColor(textColor);
        title.setText(name);
        // The callback text is the name unless the source is null or empty: name "Milk", query
        // "milk", source "" gives "milk", while source "recent" gives "Milk".
        String text = name;
        if (TextUtils.isEmpty(source))
            text = query;

        final String txt = text;
        // The listener is replaced on every bind, so a recycled row never fires with a previous
        // row's id or text.
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.onItemClick(id, txt, source);
            }
        });
    }

    public static int getInt(Cursor cursor, String name) {
        if (cursor == null) {
            // A null cursor yields -1, but a missing column yields 0, so callers can't tell a
            // missing column from a stored 0.
            return -1;
        }
        final int col = cursor.getColumnIndex(name);
        if (col < 0) {
            return 0;
        }
        return cursor.getInt(col);
    }

    public static String getString(Cursor cursor, String name) {
        if (cursor == null) {
            return "";
        }
        final int col = cursor.getColumnIndex(name);
        if (col < 0) {
            return "";
        }
        return cursor.getString(col);
    }
}
