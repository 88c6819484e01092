/*
 * Loads an optional background image into the view with id iv_bg. Subclasses opt in by overriding
 * hasBg to return true and getBg to supply the drawable. findView must run before configView,
 * because configView reads the ivBg field that findView fills.
 */
package com.tortalio.kiosk.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.tortalio.kiosk.R;

public abstract class BackgroundImageFragment extends BaseHandleActionFragment {
    
    public ImageView ivBg;
    
    @Override
    protected void findView(View v) {
        if (hasBg()) {
            ivBg = v.findViewById(R.id.iv_bg);
        }
    }
    
    @Override
    protected void configView() {
        if (ivBg != null && hasBg()) {
            ivBg.setImageResource(getBg());
        }
    }
    
    protected boolean hasBg() {
        return false;
    }
    
    @DrawableRes
    protected int getBg() {
        return -1;
    }
    
}
