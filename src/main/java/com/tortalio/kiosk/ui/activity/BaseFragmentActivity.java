/*
 * Helpers for subclasses that build screens from views in a RelativeLayout and from fragments.
 * View placement turns a Margin into four layout margins. Adding, replacing and removing a
 * fragment each build one transaction and commit it allowing state loss, and lookups go by tag.
 */
package com.tortalio.kiosk.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortalio.kiosk.model.Margin;

public abstract class BaseFragmentActivity extends BaseActivity {

    protected void addView(RelativeLayout layout, View view, Margin margin) {
        addView(layout, view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, margin);
    }

    protected void addView(RelativeLayout layout, View view, int w, int h, Margin margin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        // getMarginArr receives the requested width, which may be MATCH_PARENT. Its result is read
        // by the Margin index constants, so the array must hold all four entries.
        final int[] margins = margin.getMarginArr(w);
        layoutParams.leftMargin = margins[Margin.MARGIN_LEFT];
        layoutParams.rightMargin = margins[Margin.MARGIN_RIGHT];
        layoutParams.topMargin = margins[Margin.MARGIN_TOP];
        layoutParams.bottomMargin = margins[Margin.MARGIN_BOTTOM];
        addView(layout, view, layoutParams);
    }

    protected void addView(RelativeLayout layout, View view, RelativeLayout.LayoutParams layoutParams) {
        layout.addView(view, layoutParams);
    }

    protected Fragment addFragment(int resId, Fragment fragment, String tag, boolean addToBackStack, String backStackTag) {
        // A null fragment returns null with no transaction. Otherwise the same instance comes
        // back, before the commit has been applied.
        if (fragment == null) return null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(resId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(backStackTag);
        }
        // Unlike commit, this does not throw when called after the state has been saved, but the
        // change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    protected void removeFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // An unknown tag does nothing.
        if (fragment == null) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replace removes every fragment already added to resId before adding this one; with
     * addToBackStack, a back press restores them.
     */
    protected Fragment replaceFragment(int resId, Fragment fragment, String tag, boolean addToBackStack, String backStackTag) {
        if (fragment == null) return null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(resId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(backStackTag);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public Fragment getFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return getFragment(fragmentManager, tag);
    }

    /**
     * Taking the manager as a parameter lets the same call search a child fragment manager.
     */
    public Fragment getFragment(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }
}
