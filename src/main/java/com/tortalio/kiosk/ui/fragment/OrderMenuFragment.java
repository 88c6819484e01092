/*
 * Order menu screen that receives a filter string through its arguments and shows a RecyclerView
 * with an error text in its place when needed. Each updateUI pass calls fetchOrderMenu, and
 * setError swaps the list for the error text on the UI thread.
 */
package com.tortalio.kiosk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.ViewUtils;

public class OrderMenuFragment
        extends ContentFragment {
    /**
     * Key shared by newInstance and readArgs; a missing value is read back as null.
     */
    private static final String KEY_FILTER = "filter";

    private String filter;

    private RecyclerView rv;
    private TextView tvError;

    public static OrderMenuFragment newInstance(String filter) {
        Bundle args = new Bundle();
        args.putString(KEY_FILTER, filter);
        OrderMenuFragment fragment = new OrderMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_menu;
    }

    @Override
    protected void readArgs(Bundle bundle) {
        super.readArgs(bundle);

        this.filter = bundle.getString(KEY_FILTER);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);

        rv = rootView.findViewById(R.id.recycler_view);
        tvError = rootView.findViewById(R.id.tv_err);
    }

    /**
     * The menu is fetched again every time the base class runs updateUI, not only once.
     */
    @Override
    protected void updateUI() {
        super.updateUI();

        fetchOrderMenu();
    }

    private void fetchOrderMenu() {
    }

    /**
     * Posts to the UI thread so it can be called from a background result callback; the list is
     * hidden and the error text is shown in its place.
     */
    private void setError(String err) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rv.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(err);
            }
        });
    }
}
