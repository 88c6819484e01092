/*
 * Hosts the kiosk search box and a live suggestion list beneath it. Each text change sends the
 * trimmed text through populateSuggestionAdapter, which asks DatabaseClient for a suggestion
 * cursor, swaps it into the SearchSuggestionAdapter and hides the list when it has no rows.
 * Submitting the text, or picking a suggestion through the adapter's callback, goes through
 * handleQuery, which hides the keyboard and the list and forwards any non-blank query to
 * handleActionCallback. setError and clearSearch let the host replace the suggestions with a
 * message row or reset the box.
 */
package com.tortalio.kiosk.ui.fragment;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.CursorRowModel;
import com.tortalio.kiosk.model.ui.SearchResultSourceType;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.adapter.SearchSuggestionAdapter;
import com.tortalio.kiosk.utils.InputUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;

public class SearchViewFragment extends ContentFragment {

    @SuppressWarnings("unused")
    private static final String LOG_CLASS = "SearchViewFragment";

    private TextView tvSearchHint;
    private SearchView searchView;
    private FrameLayout flSearch, flSuggestions;
    private ListView lvSuggestion;

    public static SearchViewFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchViewFragment fragment = new SearchViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_view;
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        tvSearchHint = v.findViewById(R.id.search_hint);
        flSearch = v.findViewById(R.id.layout_search);
        searchView = v.findViewById(R.id.search_view);
        flSuggestions = v.findViewById(R.id.list_view_suggestion_layout);
        lvSuggestion = v.findViewById(R.id.list_view_suggestion);
    }

    @Override
    protected void configView() {
        super.configView();
        tvSearchHint.setVisibility(View.VISIBLE);
        tvSearchHint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // Consume clicks on the hint so they do not reach views underneath
        tvSearchHint.setOnClickListener(view -> {

        });
        // Finds the widget's internal magnifier button so a tap anywhere on the SearchView is
        // forwarded to it and acts as a tap on that button.
        ImageView searchButton = searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchView.setOnClickListener(view -> searchButton.callOnClick());
        searchView.setQueryHint("");

        // The adapter is built only when none is set, so running configView again keeps the
        // current adapter and its cursor; the list stays hidden until suggestions arrive.
        if (lvSuggestion.getAdapter() == null) {
            lvSuggestion.setVisibility(View.GONE);
            // handleQuery is handed to the adapter as its selection callback.
            SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(mContext, this::handleQuery,
                    ContextCompat.getColor(mContext, android.R.color.transparent), getThemeBGColor());
            lvSuggestion.setAdapter(adapter);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                tvSearchHint.setVisibility(View.GONE);
                // Typed submissions use id 0 and an empty source string.
                handleQuery(0, query, "");
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The separate hint label shows only while the box is empty, and every change,
                // including clearing, rebuilds the suggestions.
                tvSearchHint.setVisibility(TextUtils.isEmpty(newText) ? View.VISIBLE : View.GONE);
                populateSuggestionAdapter(newText);
                return true;
            }
        });
    }

    private void populateSuggestionAdapter(String query) {
        ListAdapter listAdapter = lvSuggestion.getAdapter();
        if (listAdapter instanceof SearchSuggestionAdapter) {
            SearchSuggestionAdapter adapter = (SearchSuggestionAdapter) listAdapter;
            // Stays null for empty or all-whitespace input, so swapCursor below receives null in
            // that case.
            Cursor cursor = null;
            if (!TextUtils.isEmpty(query)) {
                query = query.trim();
                if (!TextUtils.isEmpty(query) && query.length() >= 1) {
                    LocalizeStringUtils.StringParamData stringParamData = new LocalizeStringUtils.StringParamData();
                    stringParamData.add(LocalizeStringUtils.StringParam.PRODUCT_NAME, query);
                    String searchHint = LocalizeStringUtils.getString(mContext, R.string.msg_search, stringParamData);
                    // Pairs the trimmed query with a localized message built around it, e.g. a
                    // query "tea" filling the PRODUCT_NAME parameter of msg_search; it is passed
                    // to DatabaseClient together with the result cap.
                    CursorRowModel searchRow = new CursorRowModel(query, searchHint);
                    cursor = DatabaseClient.getSearchCursor(mContext, query, searchRow, AppConstants.MAX_SEARCH_RESULT);
                    // When the lookup returns more than MIN_LIVE_SEARCH_RESULTS rows in a
                    // MatrixCursor, a further row with the same query and message is appended at
                    // the end.
                    if (cursor != null && cursor.getCount() > AppConstants.MIN_LIVE_SEARCH_RESULTS && cursor instanceof MatrixCursor) {
                        ((MatrixCursor) cursor).addRow(new CursorRowModel(query, searchHint).getRow());
                    }
                }
            }
            adapter.swapCursor(cursor);
            lvSuggestion.setVisibility(adapter.getCount() < 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Serves both typed submissions and suggestion picks; query must not be null because it is
     * trimmed. A PRODUCT source also empties and collapses the search box, while other sources
     * keep the text. Blank queries still close the keyboard and list but reach no callback.
     */
    private void handleQuery(int id, String query, String source) {
        InputUtils.hideSoftKey(mContext, searchView.getWindowToken());
        if (SearchResultSourceType.PRODUCT.source.equalsIgnoreCase(source)) {
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
        }
        lvSuggestion.setVisibility(View.GONE);
        query = query.trim();
        if (!TextUtils.isEmpty(query)) {
            handleActionCallback.searchQuery(id, query, source);
        }
    }

    /**
     * Replaces the suggestions with a single row holding msg and query, id 0 and the DEFAULT
     * source, and shows the list when the adapter counts that row; does nothing if the list has no
     * SearchSuggestionAdapter.
     */
    public void setError(String msg, String query) {
        ListAdapter listAdapter = lvSuggestion.getAdapter();
        if (listAdapter instanceof SearchSuggestionAdapter) {
            SearchSuggestionAdapter searchSuggestionAdapter = (SearchSuggestionAdapter) listAdapter;
            MatrixCursor cursor = new MatrixCursor(CursorRowModel.columns());
            cursor.addRow(new CursorRowModel(0, msg, query, SearchResultSourceType.DEFAULT).getRow());
            searchSuggestionAdapter.swapCursor(cursor);
            lvSuggestion.setVisibility(searchSuggestionAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void clearSearch() {
        // Does nothing before findView has set the views or when no context is available.
        if (mContext != null && searchView != null && lvSuggestion != null) {
            InputUtils.hideSoftKey(mContext, searchView.getWindowToken());
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
            lvSuggestion.setVisibility(View.GONE);
        }
    }

}
