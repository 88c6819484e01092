/*
 * Counts how many of an account's database files are already stored offline and reports progress
 * to one shared callback. calculateDownloadCount resets the shared map on a background thread, and
 * computeFileCounts walks the file list. It posts an interim update every MAX_UPDATE_COUNT files
 * and a final update at the end. Each update runs on the UI thread, marks the entry as computed or
 * not, saves the final totals to settings and passes the whole map to the callback.
 */
package com.tortalio.kiosk.misc.utils;

import android.content.Context;

import com.tortalio.kiosk.misc.cache.KioskCache;
import com.tortalio.kiosk.model.db.DBAccountModel;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.storage.setting.SPTag;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadCountUtils {

    /**
     * Holds the running count thread. A new request is dropped while this thread is alive,
     * although its callback still replaces the stored one.
     */
    private static Thread thread;

    private static final int MAX_UPDATE_COUNT = 20;

    /**
     * The background thread changes the counts and the UI thread reads them in updateCounts. The
     * callback receives this same map, not a copy.
     */
    private static final HashMap<DownloadType, DownloadCountData> map = new HashMap<>();

    private static OnCountCompleteCallback callback;

    public static void setCallback(OnCountCompleteCallback callback) {
        DownloadCountUtils.callback = callback;
    }

    public static class DownloadCountData {
        public int offlineCount;
        public int totalCount;
        public boolean isComputed;

        @Override
        public String toString() {
            return "DownloadCountData{" + "offlineCount=" + offlineCount + ", totalCount=" + totalCount + ", isComputed=" + isComputed + '}';
        }

        /**
         * Copies all three fields into the given object, so a caller can keep a snapshot that
         * later changes to the shared entry do not affect.
         */
        public void copyInto(DownloadCountData copy) {
            copy.offlineCount = offlineCount;
            copy.totalCount = totalCount;
            copy.isComputed = isComputed;
        }
    }

    public interface OnCountCompleteCallback {
        void onComplete(HashMap<DownloadType, DownloadCountData> map);
    }

    public enum DownloadType {
        FILES,
    }

    public static void calculateDownloadCount(final Context context, final DBAccountModel account, final OnCountCompleteCallback callback) {
        // Set before the guards, so a call that is ignored because of null input or a running
        // thread still replaces the callback that the running count will notify.
        setCallback(callback);

        if (context == null || account == null) {
            return;
        }

        if (thread != null && thread.isAlive()) {
            return;
        }

        thread = ViewUtils.runOnBgThread(new Runnable() {
            @Override
            public void run() {

                // prepare map
                map.clear();
                for (DownloadType type : DownloadType.values()) {
                    map.put(type, new DownloadCountData());
                }
                int accountId = account.id;
                // files
                DownloadCountUtils.computeFileCounts(context, accountId);

            }
        }, false);
    }

    private static void updateCounts(final DownloadType type, final Context context, final boolean isComputed) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadCountData countData = map.get(type);
                // If the entry is missing, the update ends without saving or notifying.
                if (countData == null) {
                    return;
                }
                countData.isComputed = isComputed;

                switch (type) {
                    case FILES:
                        // Only the final update writes to settings, so the stored values are never
                        // partial counts.
                        if (isComputed) {
                            SettingHelper.spHelper.putInt(context, SPTag.KEY_FILE_ALL, countData.totalCount);
                            SettingHelper.spHelper.putInt(context, SPTag.KEY_FILE_OFFLINE, countData.offlineCount);
                        }
                        break;
                }

                if (callback != null) {
                    callback.onComplete(map);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void computeFileCounts(Context context, int accountId) {
        final DownloadType downloadType = DownloadType.FILES;
        DownloadCountData countData = map.get(downloadType);
        if (countData == null) {
            return;
        }
        // Reset first, so a run with no files reports 0 of 0.
        countData.totalCount = 0;
        countData.offlineCount = 0;

        ArrayList<DBFileModel> files = KioskCache.getFiles(context, accountId);
        if (files != null && !files.isEmpty()) {
            int totalFiles = files.size();
            // totalCount includes null entries, although the loop skips them when counting offline
            // files.
            countData.totalCount = totalFiles;

            for (int i = 0; i < totalFiles; i++) {
                DBFileModel file = files.get(i);
                if (file == null) {
                    continue;
                }

                File dbFile = file.getFile(context);
                // offlineCount grows as the loop runs, so interim updates show partial offline
                // counts against the full total.
                boolean isOffline = file.isOffline(dbFile);
                if (isOffline) {
                    countData.offlineCount++;
                }

                // Example: with 45 files, interim updates fire at indexes 0, 20 and 40, and the
                // final update follows the loop. A null entry is skipped before this check, so its
                // index posts no update.
                if (i % MAX_UPDATE_COUNT == 0) {
                    updateCounts(downloadType, context, false);
                }
            }
        }

        updateCounts(downloadType, context, true);
    }

}
