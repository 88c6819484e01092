/*
 * Keeps an account's media files in step with the file list in the local database.
 * downloadMediaFiles runs its work on the media download thread. It records each database file and
 * its info file in mapImageDirFileName and starts a download for each file that is not already
 * offline. It then deletes every file in the image directory whose name was not recorded. Each
 * info file holds a JSON download state, which stops a second download while an earlier one was
 * updated within the last hour.
 */
package com.tortalio.kiosk.misc.cache;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.misc.utils.DownloadFileUtils;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.db.DownloadInfoModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.IOUtils;
import com.tortalio.kiosk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KioskCache implements AppConstants {

    private static final boolean DEBUG = false;
    private static final String TAG = "KioskCache";


    private static final Map<String, DBImageModel> imageQueue = new HashMap<>();
    /**
     * Names of files that cleanImagesDirectory must keep, with key and value equal. addIntoMap
     * fills it during a run, and the next run clears it.
     */
    private static final Map<String, String> mapImageDirFileName = new HashMap<>();

    public static boolean isDownloadQueueEmpty() {
        return imageQueue.isEmpty();
    }

    /**
     * The lock covers only building and posting the runnable. The work runs later on the
     * APIThread, after this method has returned and released the lock.
     */
    public synchronized static void downloadMediaFiles(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clearing first means the keep list holds only this run's names when
                // cleanImagesDirectory reads it; names left from an earlier run would keep their
                // files.
                mapImageDirFileName.clear();
                int accountId = SettingHelper.getAccountId(context);
                downloadFiles(context, accountId);
                // Must run after downloadFiles, because that call builds the keep list. If the
                // database returns no files, the map stays empty and every file in the image
                // directory is deleted.
                cleanImagesDirectory(context, accountId);
                FileUtils.cleanDirectory(context, true);
            }
        };
        APIThread.getInstance().runOnThread(runnable, 3, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD);
    }

    private static void downloadFiles(Context context, int accountId) {
        // get data
        ArrayList<DBFileModel> files = getFiles(context, accountId);
        if (files == null || files.isEmpty()) {
            return;
        }

        for (DBFileModel file : files) {
            // add all file(s) inside map
            addIntoMap(context, file);
            // download files
            downloadFile(context, file);
        }
    }

    private static void addIntoMap(Context context, DBFileModel file) {
        // An entry for which isEmpty() is true adds no names, so its files are removed by the
        // cleanup.
        if (file == null || file.isEmpty()) {
            return;
        }
        File dbFile = file.getFile(context);
        File infoFile = file.getInfoFile(context);

        // The info file is kept together with the data file, so the recorded download state
        // survives cleaning.
        File[] filesToAdd = {dbFile, infoFile};

        for (File fileToAdd : filesToAdd) {
            String fileName = fileToAdd.getName();
            mapImageDirFileName.put(fileName, fileName);
        }
    }

    /**
     * Skips a null entry, a file already offline, a file with no URL, and a file whose info file
     * shows DOWNLOADING with an update within the last hour. Otherwise it persists DOWNLOADING and
     * starts a download in parts, and the callbacks write the final state to the same info file.
     */
    private static void downloadFile(Context context, DBFileModel file) {
        if (file == null) {
            LogUtils.sysLog(DEBUG, TAG, "Abort download file is null or content is empty.");
            return;
        }

        File dbFile = file.getFile(context);
        String fileName = dbFile.getName();
        String name = file.getPrefix(context);
        LogUtils.sysLog(DEBUG, TAG, "fileName = " + name);

        if (file.isOffline(dbFile)) {
            LogUtils.sysLog(DEBUG, TAG, "Abort download file : " + file.name + " is OFFLINE.");
            return;
        }
        int accountId = SettingHelper.getAccountId(context);
        String url = file.getUrl(context);
        LogUtils.sysLog(DEBUG, TAG, "url = " + url);

        if (TextUtils.isEmpty(url)) {
            LogUtils.sysLog(DEBUG, TAG, "Abort download file url is null or empty.");
            return;
        }

        final DownloadInfoModel downloadInfoModel = new DownloadInfoModel();
        // check if download is in progress
        final File infoFile = file.getInfoFile(context);
        // A missing or empty info file leaves the newly built model unchanged.
        if (infoFile != null && infoFile.exists() && infoFile.length() > 0) {
            byte[] bytes = IOUtils.readFromFile(infoFile);
            if (bytes != null) {
                String s = new String(bytes, 0, bytes.length);
                DownloadInfoModel.update(downloadInfoModel, s);
            }
        }

        boolean isAlreadyDownloading = downloadInfoModel.download_state == DownloadInfoModel.DOWNLOADING;
        // 3600000 ms is one hour. Example: with last_updated 1,000,000 and a current time of
        // 2,000,000, the sum 4,600,000 is later, so the file is skipped. At a current time of
        // 5,000,000 the state counts as stale and the download restarts. A last_updated of 0 never
        // blocks.
        int blockTimeInMillis = 3600000;
        if (isAlreadyDownloading) {
            if (downloadInfoModel.last_updated > 0 && (downloadInfoModel.last_updated + blockTimeInMillis) > System.currentTimeMillis()) {
                LogUtils.sysLog(DEBUG, TAG, "Abort, download_state = downloading");
                // a download updated within the last hour is still treated as running
                return;
            }
        }

        // download update
        downloadInfoModel.update(DownloadInfoModel.DOWNLOADING, 0, "");
        // The DOWNLOADING state is written before the download starts, so a later run that reads
        // this info file treats the file as in progress.
        String infoJson = downloadInfoModel.infoAsJson();
        IOUtils.writeIntoFile(infoFile, infoJson.getBytes());

        DownloadFileUtils.DownloadInfo info = new DownloadFileUtils.DownloadInfo(accountId, FileUtils.getImageDirName(), url, name, fileName, file.sha256, file._byte);
        DownloadFileUtils.downloadFileInParts(context, info, new DownloadFileUtils.Callback() {
            // Keeps the last reported progress so that onError can record how far the download
            // got.
            int percentage;

            @Override
            public void onComplete(File dir, File file) {
                LogUtils.sysLog(DEBUG, TAG, "dir = " + dir + ", file = " + file);
                percentage = 100;
                // Completion always records 100, whatever the last progress report was.
                downloadInfoModel.update(DownloadInfoModel.DOWNLOADED, percentage, "");
                String jsonInfo = downloadInfoModel.infoAsJson();
                IOUtils.writeIntoFile(infoFile, jsonInfo.getBytes());
            }

            @Override
            public void onProgress(int percentage) {
                this.percentage = percentage;
                LogUtils.sysLog(DEBUG, TAG, "percentage = " + percentage);
            }

            @Override
            public void onError(String reason) {
                LogUtils.sysLog(DEBUG, TAG, "reason = " + reason);
                downloadInfoModel.update(DownloadInfoModel.DOWNLOADING_FAILED, percentage, reason);
                String jsonInfo = downloadInfoModel.infoAsJson();
                IOUtils.writeIntoFile(infoFile, jsonInfo.getBytes());
            }
        }, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD);

    }

    public static ArrayList<DBFileModel> getFiles(Context context, int accountId) {
        // DownloadCountUtils also counts from this method, so downloads and counts work from the
        // same query.
        return DatabaseClient.getFiles(context, accountId);
    }

    /**
     * Clean Directory
     *
     * @param context
     * @param accountId cleanup not required files, other than downloading and downloaded.
     */
    private static void cleanImagesDirectory(Context context, int accountId) {
        File dir = FileUtils.getImageDir(context, accountId);
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        // listFiles returns null when the directory cannot be read, and the next check handles
        // that.
        File[] filesToDelete = dir.listFiles();
        if (filesToDelete == null || filesToDelete.length < 1) {
            return;
        }

        for (File file : filesToDelete) {
            final String fileName = file.getName();
            // Only names are compared, so a file with the same name as a listed file is kept
            // whatever its content.
            if (mapImageDirFileName.containsKey(fileName)) {
                // keep required files.
                continue;
            }
            FileUtils.deleteFile(context, file);
        }
    }

    enum ImageState {
        IMAGE_STATE_CACHE,
        IMAGE_STATE_QUEUE,
        IMAGE_STATE_OTHER
    }

}
