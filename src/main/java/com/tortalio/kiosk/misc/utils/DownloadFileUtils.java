/*
 * Downloads a file in 1,000,000-byte ranges into numbered part files, resumes from whatever valid
 * parts are already on disk, then joins the parts into the final file and checks its size and
 * SHA-256. downloadFileInParts validates the request and moves the work off the main thread.
 * doTask then reuses a finished file, joins parts that are already complete, or fetches the rest
 * through downloadParts, and createFileAndCompleteTask finishes the job. Progress, completion and
 * errors all go to the caller's Callback, which may be null. Parts live in a "parts-" folder named
 * after fileName, and each part is named fileName plus a four-digit index; the counting and
 * joining steps rely on both.
 */
package com.tortalio.kiosk.misc.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.api.restclient.RestClient;
import com.tortalio.kiosk.utils.FileAlgorithmUtils;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadFileUtils {
    private static final boolean DEBUG = false;
    /**
     * Size of each part file and of each ranged request: part n covers bytes (n-1)*MAX_BYTES to
     * n*MAX_BYTES - 1, and the resume logic assumes every part except the last has exactly this
     * length.
     */
    private static final int MAX_BYTES = 1000000;

    /**
     * Entry point: a null or invalid DownloadInfo only reports an error. Callbacks run on
     * whichever thread executes doTask.
     */
    public static void downloadFileInParts(final Context context, final DownloadInfo downloadInfo,
                                           final Callback callback, APIThread.THREAD_TYPE threadType) {
        if (downloadInfo == null || downloadInfo.inValid()) {
            errorCallback(callback, "downloadFileInParts", "Incorrect Download Info");
            return;
        }

        // On the main looper, the blocking network and file work is handed to APIThread with the
        // given thread type. On any other thread it runs inline, so the caller blocks until the
        // download ends.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTask(context, downloadInfo, callback);
                }
            }, 1, threadType);
        } else {
            doTask(context, downloadInfo, callback);
        }
    }

    /**
     * Works out how much is already done and takes the cheapest path: reuse the finished file,
     * join parts that are complete, or download the remainder starting at the first missing part.
     */
    private static void doTask(Context context, DownloadInfo downloadInfo, Callback callback) {
        // Start
        updateProgress(callback, 0, downloadInfo.fileSize);
        // Catalog folder
        File catalogDir = FileUtils.getCatalogDir(context, downloadInfo.catalog_id);
        if (!catalogDir.exists()) {
            catalogDir.mkdirs();
        }
        // Directory
        File dir = new File(catalogDir, downloadInfo.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // If File already there, do not download
        File myFile = getFile(dir, downloadInfo);
        // A file of the expected size is taken as done without a hash check. createFile deletes a
        // file whose hash fails, so a bad join is not accepted here on the next call.
        if (myFile.exists() && myFile.length() == downloadInfo.fileSize) {
            completeTask(context, dir, myFile, downloadInfo, callback);
            return;
        }
        // Part Folder
        File partsDir = new File(dir, "parts-" + downloadInfo.fileName);
        if (!partsDir.exists()) {
            partsDir.mkdirs();
        }
        // Count the parts already downloaded
        DownloadFileCountInfo downloadFileCountInfo = writeIntoBufferAndGetCount(partsDir, downloadInfo);
        int partCount = downloadFileCountInfo.count;
        long downloadedSize = downloadFileCountInfo.fileSize;
        // If Part size equal to file size
        if (downloadedSize == downloadInfo.fileSize) {
            createFileAndCompleteTask(context, dir, partsDir, downloadInfo, callback);
        } else {
            // Download
            doTaskDownload(context, dir, partsDir, partCount, downloadedSize, downloadInfo, callback);
        }
    }

    /**
     * Joins the parts only when downloadParts returns true; on false, it has already sent the
     * error callback.
     */
    private static void doTaskDownload(Context context, File dir, File partsDir, int partCount, long downloadedSize,
                                       DownloadInfo downloadInfo, Callback callback) {
        // Download
        boolean isDownloaded = downloadParts(partsDir, partCount, downloadedSize, downloadInfo, callback);
        if (!isDownloaded) {
            return;
        }
        // If Completed -> Create File
        createFileAndCompleteTask(context, dir, partsDir, downloadInfo, callback);
    }

    private static void createFileAndCompleteTask(Context context, File dir, File partsDir, DownloadInfo downloadInfo,
                                                  Callback callback) {
        // File Created
        File myFile = createFile(context, dir, partsDir, downloadInfo, callback);
        if (myFile == null) { // Error callback internally
            return;
        }
        // Complete Task
        completeTask(context, dir, myFile, downloadInfo, callback);
    }

    /**
     * Reports 100% before onComplete, so the caller gets a final progress update even when nothing
     * was downloaded.
     */
    private static void completeTask(Context context, File dir, File myFile, DownloadInfo downloadInfo,
                                     Callback callback) {
        updateProgress(callback, downloadInfo.fileSize, downloadInfo.fileSize);
        if (callback != null) {
            callback.onComplete(dir, myFile);
        }
    }

    /**
     * Reads the already downloaded parts and counts the valid ones
     *
     * @return count of files + size of all the parts
     */
    private static DownloadFileCountInfo writeIntoBufferAndGetCount(File partsDir, DownloadInfo downloadInfo) {
        DownloadFileCountInfo downloadFileCountInfo = new DownloadFileCountInfo();
        ArrayList<File> partList = getDownloadedPartFiles(partsDir, downloadInfo);
        if (partList == null || partList.isEmpty()) {
            return downloadFileCountInfo;
        }
        byte[] downloaded = null;
        long finalSize = 0;
        for (File file : partList) {
            try {
                downloaded = IOUtils.readStream(new FileInputStream(file));
                // Accepts a part only if it is a full MAX_BYTES or is exactly the tail that ends
                // the file, and stops at the first part that is neither, so only a leading run of
                // good parts counts. Example with fileSize 2,500,000: parts of 1,000,000,
                // 1,000,000 and 500,000 all pass (500,000 + 2,000,000 equals fileSize), giving
                // count 3 and 2,500,000 bytes. A 400,000-byte third part stops the count at 2, and
                // that part is downloaded again over the old file.
                if (downloaded.length != MAX_BYTES && downloaded.length + finalSize != downloadInfo.fileSize) {
                    return downloadFileCountInfo;
                }
                downloadFileCountInfo.count++;
                // finalSize tracks where the next part should start, assuming each accepted part
                // before it was full-sized.
                finalSize += MAX_BYTES;
                downloadFileCountInfo.fileSize += downloaded.length;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downloadFileCountInfo;
    }

    /**
     * Returns this download's part files sorted by name, or null when there are none. A file
     * qualifies when its name starts with fileName and the text after its last dot parses to a
     * positive integer; a non-numeric extension or .0000 is ignored.
     */
    private static ArrayList<File> getDownloadedPartFiles(File partsDir, DownloadInfo downloadInfo) {
        File[] fileArr = partsDir.listFiles();
        if (fileArr == null || fileArr.length <= 0) {
            return null;
        }
        int extInt;
        ArrayList<File> partList = new ArrayList<>();
        for (File file : fileArr) {
            String filename = file.getName();
            if (filename.startsWith(downloadInfo.fileName) && filename.contains(".")) {
                extInt = 0;
                try {
                    String extStr = filename.substring(filename.lastIndexOf(".") + 1);
                    extInt = Integer.parseInt(extStr);
                } catch (Exception ignore) {
                }
                if (extInt > 0) {
                    partList.add(file);
                }
            }
        }
        if (partList.isEmpty()) {
            return null;
        }
        // Name order matches part order because downloadParts zero-pads indices to four digits,
        // e.g. name.0002 sorts before name.0010.
        Collections.sort(partList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return partList;
    }

    /**
     * Joins all parts into the target file, then checks the total length and the SHA-256. Returns
     * the file on success; on any failure it reports through the callback and returns null.
     */
    private static File createFile(Context context, File dir, File partsDir, DownloadInfo downloadInfo,
                                   Callback callback) {
        File myFile = getFile(dir, downloadInfo);
        if (!myFile.exists()) {
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                errorCallback(callback, "createFile", e.getMessage());
                return null;
            }
        }
        // Opening the stream truncates any existing file, so a rebuild never appends to an
        // earlier attempt. It is closed however the join ends.
        try (FileOutputStream outputStream = new FileOutputStream(myFile)) {
            // The part list is read again instead of reusing the counting result, so it includes
            // parts written during this run.
            ArrayList<File> partList = getDownloadedPartFiles(partsDir, downloadInfo);
            byte[] tempBytes;
            long downloadedSize = 0;
            if (partList != null && !partList.isEmpty()) {
                for (File file : partList) {
                    tempBytes = IOUtils.readFromFile(file);
                    outputStream.write(tempBytes);
                    downloadedSize += tempBytes.length;
                }
            }
            // Flushed and closed before hashing so the checksum reads the complete file; the later
            // try-with-resources close then has nothing left to do.
            outputStream.flush();
            outputStream.close();
            // Validate File size
            if (downloadedSize != downloadInfo.fileSize) {
                errorCallback(callback, "createFile", "File size not matched[size - " + downloadInfo.fileSize +
                        " downloaded - " + downloadedSize + "]");
                return null;
            }
            // Validate SHA256
            if (!FileAlgorithmUtils.equalsSHA256(downloadInfo.sha256, myFile)) {
                // Deleted, so the next call does not take it by its size alone.
                myFile.delete();
                errorCallback(callback, "createFile", "File sha256 not matched");
                return null;
            }
            // Delete Parts folder
            FileUtils.deleteFile(context, partsDir);
            // Clean Directories
            FileUtils.cleanDirectory(context, true);
            return myFile;
        } catch (FileNotFoundException e) {
            errorCallback(callback, "createFile", e.getMessage());
            return null;
        } catch (IOException e) {
            errorCallback(callback, "createFile", e.getMessage());
            return null;
        }
    }

    private static File getFile(File dir, DownloadInfo downloadInfo) {
        return new File(dir, downloadInfo.fileNameWithExt);
    }

    /**
     * Downloads consecutive ranges from partCount onward until downloadedSize reaches fileSize,
     * saving each response as the next numbered part and reporting progress after each one.
     * Returns false, after an error callback, when a request or write fails. Returns true
     * otherwise, including when a response comes back empty; that ends the loop and leaves the
     * size check to createFile.
     */
    private static boolean downloadParts(File partsDir, int partCount, long downloadedSize,
                                         DownloadInfo downloadInfo, Callback callback) {
        boolean isCompleted = false;
        while (!isCompleted) {
            // Example with fileSize 2,500,000 and two full parts on disk: from is 2,000,000, and
            // the remaining 500,000 is not above MAX_BYTES, so to is 2,500,000. The request asks
            // for bytes 2,000,000 to 2,499,999, using to - 1 as an inclusive end, and the result
            // is saved as part 0003.
            long from = (long) partCount * MAX_BYTES;
            long to = downloadInfo.fileSize - downloadedSize > MAX_BYTES ? from + MAX_BYTES : from +
                    (downloadInfo.fileSize - downloadedSize);
            partCount++;
            byte[] buffer;
            try {
                // When the whole file fits in a single part, the request passes 0, 0 instead of a
                // range.
                if (from == 0 && to < MAX_BYTES) {
                    // Total file less than MAX_BYTES
                    buffer = RestClient.getInstance().get(downloadInfo.url, downloadInfo.userAgent, 0, 0);
                } else {
                    buffer = RestClient.getInstance().get(downloadInfo.url, downloadInfo.userAgent, from, to - 1);
                }
            } catch (Exception e) {
                errorCallback(callback, "downloadParts", e.getMessage());
                return false;
            }
            if (buffer != null && buffer.length > 0) {
                // Four-digit zero padding keeps name order equal to numeric order for
                // getDownloadedPartFiles.
                String fileName = downloadInfo.fileName + "." + String.format("%04d", partCount);
                File singleFile = new File(partsDir, fileName);
                try {
                    if (!singleFile.exists()) {
                        singleFile.createNewFile();
                    }
                    IOUtils.writeStream(new FileOutputStream(singleFile), buffer);
                } catch (IOException e) {
                    errorCallback(callback, "downloadParts", e.getMessage());
                    return false;
                }
                downloadedSize += buffer.length;
                updateProgress(callback, downloadedSize, downloadInfo.fileSize);
                // Uses >= so a response longer than the requested range still ends the loop.
                isCompleted = downloadedSize >= downloadInfo.fileSize;
            } else {
                isCompleted = true;
            }
        }
        return true;
    }

    private static void updateProgress(Callback callback, long downloadedSize, long totalSize) {
        if (callback == null) {
            return;
        }

        int progress = 0;
        // Gives 0 for values that are not positive or that exceed the total. Example: 250,000 of
        // 1,000,000 rounds to 25.
        if (downloadedSize > 0 && totalSize > 0 && downloadedSize <= totalSize) {
            progress = Math.round(((downloadedSize * 1f) / totalSize) * 100);
        }
        callback.onProgress(progress);
    }

    private static void errorCallback(Callback callback, String method, String errMsg) {
        if (callback != null) {
            // The error text is the method name followed by the message in braces, e.g.
            // createFile{File sha256 not matched}.
            callback.onError(method + "{" + errMsg + "}");
        }
    }

    /**
     * Result of counting resumable parts: how many leading parts are valid and their total bytes.
     * Both stay 0 when no parts are found.
     */
    private static class DownloadFileCountInfo {
        int count;
        long fileSize;

        @Override
        public String toString() {
            return "DownloadFileCountInfo{" +
                    "count=" + count +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    /**
     * Describes one download. catalog_id and dirName choose the target folder, fileName names the
     * parts folder and the part files, fileNameWithExt names the joined file, and the joined file
     * must match fileSize and sha256.
     */
    public static class DownloadInfo {
        public final int catalog_id;
        public final String dirName;
        public final String url;
        public final String fileName;
        public final String fileNameWithExt;
        public final String sha256;
        public final long fileSize;
        /**
         * Optional and not checked by inValid. It is passed with every request and stays null
         * unless setUserAgent is called.
         */
        private String userAgent;

        public DownloadInfo(int catalog_id, String dirName, String url, String fileName,
                            String fileNameWithExt, String sha256, long fileSize) {
            this.catalog_id = catalog_id;
            this.dirName = dirName;
            this.url = url;
            this.fileName = fileName;
            this.fileNameWithExt = fileNameWithExt;
            this.sha256 = sha256;
            this.fileSize = fileSize;
        }

        /**
         * True when any required string is empty, catalog_id is not positive, or fileSize is below
         * 1.
         */
        public boolean inValid() {
            return catalog_id <= 0 || TextUtils.isEmpty(dirName) || TextUtils.isEmpty(url) ||
                    TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileNameWithExt) ||
                    TextUtils.isEmpty(sha256) || fileSize < 1;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "catalog_id=" + catalog_id +
                    ", dirName='" + dirName + '\'' +
                    ", url='" + url + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileNameWithExt='" + fileNameWithExt + '\'' +
                    ", sha256='" + sha256 + '\'' +
                    ", fileSize=" + fileSize +
                    ", userAgent='" + userAgent + '\'' +
                    '}';
        }
    }

    /**
     * Receives progress as a 0 to 100 percentage, the target directory and file on success, or a
     * single error string. Calls come from the thread running the download.
     */
    public interface Callback {
        void onProgress(int percentage);

        void onComplete(File dir, File file);

        void onError(String errorMsg);
    }
}
