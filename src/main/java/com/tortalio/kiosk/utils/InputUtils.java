/*
 * Hides or shows the soft keyboard through InputMethodManager. Any exception is swallowed, so a
 * call does nothing when the service or window is unavailable.
 */
package com.tortalio.kiosk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class InputUtils {
    private InputUtils() {
    }

    /**
     * Uses the window token of the view that currently has focus; with nothing focused, the
     * keyboard is left as it is.
     */
    public static void hideSoftKey(@NonNull AppCompatActivity appCompatActivity) {
        final View currentFocus = appCompatActivity.getCurrentFocus();

        if (currentFocus != null) {
            hideSoftKey(appCompatActivity, currentFocus.getWindowToken());
        }
    }

    /**
     * A null token returns without calling the service. Flag 0 hides the keyboard whether it was
     * shown implicitly or explicitly.
     */
    public static void hideSoftKey(@NonNull Context context, @Nullable IBinder windowToken) {
        if (windowToken != null) {
            try {
                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null view does nothing. showSoftInput generally has an effect only when the view has
     * focus.
     */
    public static void showSoftKey(@NonNull Context context, @Nullable View view) {
        if (view != null) {
            try {
                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(view, 0);
                }

            } catch (Exception e) {
            }
        }
    }
}
