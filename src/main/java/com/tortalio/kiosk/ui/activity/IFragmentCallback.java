/*
 * Declares fragment operations keyed by tag: add or replace a fragment in a container view, remove
 * one by tag or by instance, and look one up by tag.
 */
package com.tortalio.kiosk.ui.activity;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface IFragmentCallback {

    void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag);

    void removeFragment(@NonNull String fragmentTag);

    void removeFragment(@NonNull Fragment fragment);

    void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag);

    Fragment getFragment(@NonNull String fragmentTag);
}
