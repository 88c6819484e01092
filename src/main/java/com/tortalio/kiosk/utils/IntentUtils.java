/*
 * Builds and starts the intents that move the kiosk between screens: the system app-details
 * settings page, the splash screen, the main screen and a config screen. The splash and main
 * screen launches clear the current task, so the new activity is the only one left in it. Which
 * main screen opens depends on the stored app mode.
 */
package com.tortalio.kiosk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortalio.kiosk.model.db.DBAppModeModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.ui.activity.WebViewActivity;
import com.tortalio.kiosk.ui.activity.debug.KioskConfigSettingsActivity;

public class IntentUtils {
    public static final String OPEN_WITH = "Open With...";

    private IntentUtils() {
    }

    /**
     * The "package" URI scopes the settings intent to this app's details page, and the intent is
     * wrapped in a chooser titled OPEN_WITH.
     */
    public static void openAppSettings(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, OPEN_WITH));
    }

    /**
     * Started for a result, so the activity receives requestCode when the user returns from
     * settings.
     */
    public static void openAppSettings(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(Intent.createChooser(intent, OPEN_WITH), requestCode);
    }

    public static void launchSplash(@NonNull Context context) {
        launchSplash(context, true);
    }

    /**
     * The one-argument overload passes true. The flag travels as "call_all_api" inside the bundle
     * stored under "props".
     */
    public static void launchSplash(@NonNull Context context, boolean callAllApi) {
        Bundle props = new Bundle();
        props.putBoolean("call_all_api", callAllApi);
        launchSplash(context, props);
    }

    /**
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the activities
     * already in the task. data may be null and is still put under "props".
     */
    public static void launchSplash(@NonNull Context context, @Nullable Bundle data) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("props", data);
        context.startActivity(intent);
    }

    public static void launchMainActivity(@NonNull Context context, boolean checkAppMode) {
        launchMainActivity(context, checkAppMode, true);
    }

    /**
     * When checkAppMode is set and the stored mode has a database record of type "web" with a
     * non-empty URL, WebViewActivity opens with that URL and the method returns. Every other case,
     * including an empty mode or a missing record, falls through to KioskActivity with
     * "clear_cart". clearCart is not passed to the web view.
     */
    public static void launchMainActivity(@NonNull Context context, boolean checkAppMode, boolean clearCart) {
        if (checkAppMode) {
            final String appMode = SettingHelper.getAppMode(context);

            if (!TextUtils.isEmpty(appMode)) {
                final DBAppModeModel appModeModel = DatabaseClient.getAppMode(context, appMode);

                if (appModeModel != null && "web".equals(appModeModel.type) && !TextUtils.isEmpty(appModeModel.url)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(WebViewActivity.URL, appModeModel.url);
                    context.startActivity(intent);
                    return;
                }
            }
        }

        Intent intent = new Intent(context, KioskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("clear_cart", clearCart);
        context.startActivity(intent);
    }

    /**
     * No task flags are set, so the config screen opens on top of the current activity and Back
     * returns to it.
     */
    public static void launchKioskConfigActivity(Context context) {
        Intent intent = new Intent(context, KioskConfigSettingsActivity.class);
        context.startActivity(intent);
    }
}
