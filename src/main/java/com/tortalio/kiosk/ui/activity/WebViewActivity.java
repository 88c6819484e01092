/*
 * Shows one web page in a WebView and lets it load locally downloaded files in place of their CDN
 * copies. The page address comes from the launching intent's "url" extra, read in readIntent and
 * passed to WebViewHelper in configView. loadFromStorage builds a map from each offline file's CDN
 * URL to its path on disk, and the helper looks paths up through getFilePath, since the activity
 * registers itself as the helper's FilePathCallback in onCreate. The map is the only state the
 * lookup and the loader share.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.helper.WebViewHelper;
import com.tortalio.kiosk.ui.listener.FilePathCallback;
import com.tortalio.kiosk.utils.URLUtils;
import com.tortalio.kiosk.utils.WebCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseKioskActivity implements FilePathCallback {

    /**
     * Intent extra key that carries the page address into readIntent.
     */
    public static final String URL = "url";

    private String url;

    private WebViewHelper webViewHelper;
    /**
     * Keyed by the full CDN URL of a file, valued with that file's absolute local path; rebuilt on
     * each loadFromStorage.
     */
    private final Map<String, String> mapOfflineFiles = new HashMap<>();

    /**
     * Turns off the base class's automatic sync for this screen.
     */
    @Override
    protected boolean enableAutoSync() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper and its callback must exist before findView and configView run, because both
        // call into webViewHelper.
        webViewHelper = new WebViewHelper();
        webViewHelper.setFilePathCallback(this);

        setupActivity(R.layout.activity_webview);

        // Uses rlMain, which only findView assigns, so this call must follow view lookup.
        addFiveTimeTapSettings(rlMain);

        WebCacheUtils.downloadAllWebCache(mContext);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        Intent intent = getIntent();
        if(intent != null){
            this.url = intent.getStringExtra(URL);
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Cleared first so files removed or no longer offline since the last load stop being
        // served.
        mapOfflineFiles.clear();

        String cdnBaseUrl = SettingHelper.getCdnBaseUrl(mContext);

        // Only files of the current account are considered.
        ArrayList<DBFileModel> files = DatabaseClient.getFiles(mContext, SettingHelper.getAccountId(mContext));
        if(files != null && !files.isEmpty()) {
            for(DBFileModel file : files) {
                if(file != null && file.isOffline(mContext)) {
                    File f = file.getFile(mContext);
                    // Files that are missing or zero bytes long are skipped, so the page falls
                    // back to the network for them.
                    if(f != null && f.length() >= 1) {
                        // The key must match the exact URL the page requests; if two files produce
                        // the same URL, the later one in the list wins.
                        String url = URLUtils.getURL(cdnBaseUrl, file.uri, file.ext);
                        String filePath = f.getAbsolutePath();
                        mapOfflineFiles.put(url, filePath);
                    }
                }
            }
        }
    }

    private RelativeLayout rlMain;
    private TextView tvError;
    @Override
    public void findView() {
        super.findView();

        rlMain = findViewById(R.id.main_layout);

        webViewHelper.findView(findViewById(R.id.layout_web));

        tvError = findViewById(R.id.tv_err);
    }

    @Override
    public void configView() {
        super.configView();

        webViewHelper.configView(mContext, getThemeBGColor(), url, new WebViewHelper.Callback() {
            @Override
            public void onTitleChange(String title) {
            }

            @Override
            public boolean isNoCache() {
                // Disables the WebView cache, so anything not found in mapOfflineFiles is fetched
                // again.
                return true;
            }
        });
    }

    /*=========================================================================================
     *=================================    WebView Local Support   ============================
     *=========================================================================================*/
    @Override
    public String getFilePath(String url) {
        // Returns null for a null or empty URL and for any URL with no offline copy, which leaves
        // that request to the network.
        if(TextUtils.isEmpty(url))
            return null;
        return mapOfflineFiles.get(url);
    }
}
