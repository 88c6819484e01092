/*
 * Fills the fragment's root view with one solid colour: newInstance stores the colour int in the
 * arguments, readArgs reads it back, and configView paints it as the view background. findView is
 * empty, since nothing beyond the root view is used.
 */
package com.tortalio.kiosk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.tortalio.kiosk.R;

public class ColorFragment extends BaseFragment {
    private static final String KEY_COLOR = "color";

    private int color;

    public static ColorFragment newInstance(int color) {
        Bundle args = new Bundle();
        args.putInt(KEY_COLOR, color);
        ColorFragment fragment = new ColorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_color;
    }

    @Override
    protected void readArgs(Bundle bundle) {
        super.readArgs(bundle);

        // getInt returns 0 when the key is missing, and 0 as an ARGB colour is fully transparent.
        this.color = bundle.getInt(KEY_COLOR);
    }

    @Override
    protected void findView(View rootView) {
    }

    @Override
    protected void configView() {
        view.setBackgroundColor(color);
    }
}
