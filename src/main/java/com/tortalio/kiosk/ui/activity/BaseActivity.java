/*
 * Base screen for the kiosk. It requests a title-less full-screen window, hides the navigation bar
 * on each resume, and routes back presses, the action bar up button and key events through
 * overridable hooks. Subclasses call setupActivity with a layout, which runs configActivity: the
 * intent and storage are read, a validity check runs, then the setup hooks run in a fixed order.
 * Theme colours, menu icon tinting and toasts are shared helpers built on mContext, which
 * initValues sets during onCreate.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.VirtuSupplyKiosk;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity implements InterfaceActivity, IThemeColorCallback, AppConstants {
    public VirtuSupplyKiosk app;
    public String mPageTitle;
    protected Context mContext;
    public DialogContextWrapper dialogContextWrapper;

    private boolean activityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initFullScreen runs first because requestWindowFeature must come before any content is
        // set. initValues runs last, so app, mContext and dialogContextWrapper stay null until
        // onCreate reaches it.
        initFullScreen();
        initBackButtonCallback();
        initValues();
    }

    protected void enableBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setTitle(String title) {
        mPageTitle = title;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private void initValues() {
        app = (VirtuSupplyKiosk) getApplicationContext();
        mContext = this;
        dialogContextWrapper = new DialogContextWrapper(mContext);
    }

    private void initBackButtonCallback() {
        // This callback is enabled from the start, so it takes every system back press and sends
        // it to handleOnBackPressed, which finishes the activity unless a subclass overrides it.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BaseActivity.this.handleOnBackPressed();
            }
        });
    }

    protected void initFullScreen() {
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void hideNavigationBar() {
        Window window = getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        // The system clears the hide-navigation flag on its own as soon as the user touches the
        // screen, which is why onResume applies it again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected void handleOnBackPressed() {
        finish();
    }

    protected void setupActivity(int layoutResID) {
        setContentView(layoutResID);
        configActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause; read it through isActivityVisible.
        activityVisible = true;
        hideNavigationBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Paired with its creation in initValues; the wrapper is told of the destruction before
        // the superclass teardown runs.
        dialogContextWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The application object sees each key first; a true result consumes the event and the
        // activity's own handling is skipped.
        if (app.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (app.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void readMetaDataFromIntent() {

    }

    /**
     * Hook order: metadata and the intent are read and storage is loaded before isValidActivity
     * decides. Only a valid activity then configures data, the action bar, views and listeners,
     * refreshes the UI, runs processor and rebuilds the options menu.
     */
    protected void configActivity() {
        readMetaDataFromIntent();
        readIntent();
        loadFromStorage();
        if (isValidActivity()) {
            configData();

            customActionBar();

            init();
            updateUI();
            processor();
            ActivityCompat.invalidateOptionsMenu((AppCompatActivity) mContext);
        } else {
            // An invalid screen returns RESULT_CANCELED with isValidActivity set to false in the
            // result extras, then closes.
            Intent intent = new Intent();
            intent.putExtra("isValidActivity", false);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public void readIntent() {

    }

    protected void customActionBar() {

    }

    @Override
    public void configData() {
        // The default title is the app name; setTitle also stores it in mPageTitle even when there
        // is no action bar.
        setTitle(getString(R.string.app_name));
    }

    @Override
    public void init() {
        findView();
        configView();
        setListener();
    }

    @Override
    public void findView() {
    }

    @Override
    public void configView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {
    }

    @Override
    public void processor() {

    }

    @Override
    public int getThemeBGColor() {
        return ContextCompat.getColor(mContext, R.color.vp_theme_bg);
    }

    @Override
    public int getThemeTextColor() {
        return ContextCompat.getColor(mContext, R.color.vp_theme_text);
    }

    @Override
    public int getScreenColor() {
        return ContextCompat.getColor(mContext, R.color.vp_theme_screen);
    }

    /**
     * Heading and content background follow getThemeBGColor, and content text follows
     * getThemeTextColor, so overriding those two methods changes all three derived colours.
     */
    @Override
    public int getHeadingColor() {
        return getThemeBGColor();
    }

    @Override
    public int getContentColor() {
        return getThemeTextColor();
    }

    @Override
    public int getContentBGColor() {
        return getThemeBGColor();
    }

    protected void toast(int stringResId) {
        final String string = LocalizeStringUtils.getString(mContext, stringResId);
        toast(string);
    }

    protected void toast(final String message) {
        ToastUtils.toast(mContext, message);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final int color = getThemeTextColor();

        final int size = menu.size();

        // Tints each item's icon with the theme text colour; setColorFilterOnDrawable skips items
        // that have no icon.
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            final Drawable menuDrawable = item.getIcon();
            setColorFilterOnDrawable(menuDrawable, color);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public void setColorFilterOnDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_ATOP keeps the icon's shape and alpha and paints the colour over its opaque
            // pixels.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public int getAlertDialogWidth() {
        // Two thirds of the width from DeviceUtils.getWidth, rounded: 1080 gives 720, and 1280
        // gives 853.33, rounded to 853.
        return Math.round(DeviceUtils.getWidth(mContext) / 1.5f);
    }

    public int getAlertDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow, shown after enableBackButton, behaves like the system back
        // press.
        if (item.getItemId() == android.R.id.home) {
            handleOnBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
