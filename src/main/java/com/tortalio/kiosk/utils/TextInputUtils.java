/*
 * Turns a URL-like string into an on-screen action, currently a toast. The public handle parses
 * the string. If its scheme matches AppConstants.SCHEME_VIRTUBOX and its host names a known Mode,
 * it dispatches that mode once. Otherwise it tries the modes in the local list in order, moving to
 * the next one each time a mode reports an error. The private handle chooses the text, runs the
 * mode and reports through Callback, and a failure at the end of the chain is shown as a toast.
 */
package com.tortalio.kiosk.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tortalio.kiosk.constant.AppConstants;

public class TextInputUtils {
    private static final String TAG = "TextInputUtils";
    private static final boolean DEBUG = false;

    private TextInputUtils() {

    }

    public static void handle(final Activity activity, String urlString) {
/*
URL schema
toast: virtubox://toast?text=I am a Toast

 */
        LogUtils.sysLog(DEBUG, TAG, "TextInputUtils.handle");
        LogUtils.sysLog(DEBUG, TAG, "activity = " + activity + ", urlString = " + urlString);
        if (activity == null || TextUtils.isEmpty(urlString)) {
            return;
        }
        Uri uri = Uri.parse(urlString);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (AppConstants.SCHEME_VIRTUBOX.equalsIgnoreCase(scheme)) {
            Mode mode = Mode.getByMode(host);
            if (mode != Mode.UNKNOWN) {
                handle(activity, urlString, mode, new Callback() {
                    @Override
                    public void onError(String message) {
                        // Shows the reported message, or the raw string when the message is empty.
                        ToastUtils.toast(activity, TextUtils.isEmpty(message) ? urlString : message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                return;
            }
        }

        final Mode modes[] = {
                Mode.TOAST
        };

        // Strings without the scheme, or with an unknown host, land here, so plain text such as
        // "hello" is toasted as it is.
        handle(activity, urlString, modes[0], new Callback() {
            int index = 0;

            @Override
            public void onError(String message) {
                // The anonymous callback keeps its own position in modes and passes itself on, so
                // each failure advances one step; with only TOAST listed, the first error is
                // toasted.
                index = index + 1;
                if (index < modes.length) {
                    handle(activity, urlString, modes[index], this);
                    return;
                }
                ToastUtils.toast(activity, TextUtils.isEmpty(message) ? urlString : message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static void handle(final Activity activity, String urlString, Mode mode, Callback callback) {
        LogUtils.sysLog(DEBUG, TAG, "TextInputUtils.handle");
        LogUtils.sysLog(DEBUG, TAG, "activity = " + activity + ", urlString = " + urlString + ", mode = " + mode + ", callback = " + callback);
        if (activity == null || TextUtils.isEmpty(urlString) || mode == null || mode == Mode.UNKNOWN) {
            if (callback != null) {
                callback.onError("Invalid url = " + urlString);
            }
            return;
        }
        Uri uri = Uri.parse(urlString);
        if (!TextUtils.isEmpty(uri.getQuery())) {
            // When a query is present, the text parameter replaces the whole string, e.g.
            // "...toast?text=Hi" shows "Hi"; without a query the full string is shown.
            urlString = uri.getQueryParameter("text");
        }
        // A query with no text parameter yields null here, so the callback receives "Invalid url =
        // " followed by the URI.
        if (TextUtils.isEmpty(urlString)) {
            if (callback != null) {
                callback.onError("Invalid url = " + uri);
            }
            return;
        }
        switch (mode) {
            case TOAST:
                ToastUtils.toast(activity, urlString);
                break;

            default:
        }
        if (callback != null) {
            // Called after any mode listed in the switch has run, so a caller sees exactly one of
            // onComplete or onError per dispatch.
            callback.onComplete();
        }
    }

    public interface Callback {
        void onComplete();
        void onError(String message);
    }

    private static int getId(String id, int defaultId) {
        if (TextUtils.isEmpty(id)) {
            return defaultId;
        }
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException ex) {
        }
        return defaultId;
    }

    public enum Mode {
        TOAST("toast"),
        UNKNOWN("unknown");
        public final String mode;

        Mode(String mode) {
            this.mode = mode;
        }

        public static Mode getByMode(String key) {
            return getByMode(key, UNKNOWN);
        }

        public static Mode getByMode(String key, Mode defaultMode) {
            // Matching ignores case, and a null or empty key returns the default.
            if (!TextUtils.isEmpty(key)) {
                Mode modes[] = values();
                for (Mode mode : modes) {
                    if (key.equalsIgnoreCase(mode.mode)) {
                        return mode;
                    }
                }
            }
            return defaultMode;
        }
    }

    public enum NavigateMode {
        PRODUCT("product"),
        FACILITY("facility"),
        NA("na");
        public final String mode;

        NavigateMode(String mode) {
            this.mode = mode;
        }

        public static NavigateMode getByMode(String key) {
            return getByMode(key, NA);
        }

        /**
         * Same lookup as Mode: case-insensitive on the mode text, falling back to the given
         * default, NA for the one-argument form.
         */
        public static NavigateMode getByMode(String key, NavigateMode defaultMode) {
            if (!TextUtils.isEmpty(key)) {
                NavigateMode modes[] = values();
                for (NavigateMode mode : modes) {
                    if (key.equalsIgnoreCase(mode.mode)) {
                        return mode;
                    }
                }
            }
            return defaultMode;
        }
    }

}
