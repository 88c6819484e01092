package com.tortalio.kiosk.utils;

import android.content.Context;

import com.tortalio.kiosk.api.restclient.RestClient;
import com.tortalio.kiosk.model.db.DBWebCacheModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;

import java.io.File;
import java.util.ArrayList;

/**
 * Fetches web resources the WebView asked for into the account's web-cache folder, recording each
 * row's state (downloading, then downloaded or failed) in the database.
 */
public class WebCacheUtils {

    /**
     * Downloads every row of the current account that is not downloaded yet, one after another on
     * a background thread.
     */
    public static void downloadAllWebCache(Context context) {
        final Context appContext = context.getApplicationContext();
        ViewUtils.runOnBgThread(() -> {
            ArrayList<DBWebCacheModel> pending = DatabaseClient.getPendingWebCaches(appContext, SettingHelper.getAccountId(appContext));
            if (pending != null) {
                for (DBWebCacheModel webCache : pending) {
                    downloadWebCache(appContext, webCache);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. A row inserted without its id is read back first, since the
     * state is updated by id.
     */
    public static void downloadWebCache(Context context, DBWebCacheModel webCache) {
        if (webCache.id < 1) {
            DBWebCacheModel stored = DatabaseClient.getWebCache(context, webCache.accountId, webCache.url);
            if (stored == null) {
                return;
            }
            webCache = stored;
        }
        webCache.state = DBWebCacheModel.State.DOWNLOADING.name;
        DatabaseClient.updateWebCache(context, webCache);

        boolean downloaded = false;
        try {
            byte[] bytes = RestClient.getInstance().get(webCache.url);
            File file = webCache.getFile(context);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            downloaded = bytes != null && bytes.length > 0 && IOUtils.writeIntoFile(file, bytes);
        } catch (Exception e) {
            LogUtils.sysLog(false, "WebCacheUtils", "downloadWebCache " + webCache.url + " = " + e.getMessage());
        }
        webCache.state = (downloaded ? DBWebCacheModel.State.DOWNLOADED : DBWebCacheModel.State.FAILED).name;
        DatabaseClient.updateWebCache(context, webCache);
    }
}
