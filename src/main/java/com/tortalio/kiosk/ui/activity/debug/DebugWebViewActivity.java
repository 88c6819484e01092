/*
 * Debug screen that shows a single web page, with both the screen title and the page address taken
 * from intent extras. readIntent stores the extras, findView hands the web layout to
 * WebViewHelper, and configView sets the title and loads the URL with caching turned off.
 */
package com.tortalio.kiosk.ui.activity.debug;

import android.content.Intent;
import android.os.Bundle;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.helper.WebViewHelper;

public class DebugWebViewActivity extends BaseDebugActivity {

    /**
     * Extra keys; KioskConfigSettingsActivity fills both when it opens this screen.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    private String title;
    private String url;

    private WebViewHelper webViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setupActivity, since findView and configView both use the helper.
        webViewHelper = new WebViewHelper();

        setupActivity(R.layout.activity_debug_webview);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        Intent intent = getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra(TITLE);
            this.url = intent.getStringExtra(URL);
        }
    }

    @Override
    public void findView() {
        super.findView();

        webViewHelper.findView(findViewById(R.id.layout_web));
    }

    @Override
    public void configView() {
        super.configView();
        // The title comes only from the extra, because onTitleChange below ignores the page's own
        // title.
        setTitle(title);

        webViewHelper.configView(mContext, getThemeBGColor(), url, new WebViewHelper.Callback() {
            @Override
            public void onTitleChange(String title) {
            }

            @Override
            public boolean isNoCache() {
                // Cache disabled so the page is always loaded fresh.
                return true;
            }
        });
    }
}
