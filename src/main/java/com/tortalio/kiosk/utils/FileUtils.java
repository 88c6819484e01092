/*
 * Manages the app's storage tree under the external files directory, or the internal files
 * directory when external storage is missing. It resolves and creates subdirectories keyed by
 * numeric id, measures their size and deletes them in two phases. First a target is renamed to a
 * name ending in ".delete", or a file is moved into a "trash.delete" folder. Then a background
 * thread started by cleanDirectory walks the tree and removes anything marked that way. One static
 * isRunning flag stops a second sweep from starting while one runs, unless the caller asks to
 * ignore it.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "FileUtils";

    private static final String DIR_FILES = "files";
    private static final String DIR_IMAGES = "images";
    private static final String DIR_WEB_CACHE = "web_cache";
    private static final String DIR_WEB_ASSETS = "web_assets";
    private static final String DIR_PICASSO_CACHE = "picasso-cache";
    private static final String DIR_VIDEOS = "videos";

    private FileUtils() {
    }

    /**
     * getExternalFilesDir returns null when app-specific external storage is not available, so the
     * internal files directory is used instead.
     */
    public static File getDir(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        return filesDir != null ? filesDir : context.getFilesDir();
    }

    /**
     * Resolves subDir under the root from getDir(Context) and creates it with any parents, so
     * "12/images" creates both levels. An empty or null subDir returns the root itself, which
     * cleanDirectory(Context, boolean) relies on by passing "". The mkdirs result is not checked
     * before the File is returned.
     */
    public static File getDir(Context context, String subDir) {
        File file = getDir(context);

        if (file == null) return null;
        if (TextUtils.isEmpty(subDir)) return file;

        file = new File(file, subDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Marks the target for later removal instead of deleting it now. A directory is renamed to
     * "<name>.<millis>.delete" directly under the storage root. A file is moved into the root's
     * "trash.delete" folder as "<name>.<millis>". The timestamp keeps repeated deletes of the same
     * name from colliding, and nothing is removed until a cleanDirectory sweep runs.
     */
    public static void deleteFile(Context context, File targetFile) {
        if (targetFile != null && targetFile.exists()) {
            if (targetFile.isDirectory()) {
                File dir = getDir(context, targetFile.getName() + "." + System.currentTimeMillis() + ".delete");
                boolean isRenamed = targetFile.renameTo(dir);
            } else {
                File trashDir = getDir(context, "trash.delete");
                File toFile = new File(trashDir, targetFile.getName() + "." + System.currentTimeMillis());
                boolean isRenamed = targetFile.renameTo(toFile);
            }
        }
    }

    /**
     * Marks the whole account directory and then starts a sweep; the sweep returns at once if
     * another is already running.
     */
    public static void clearData(Context context, int accountId) {
        File file = getDir(context, String.valueOf(accountId));
        deleteFile(context, file);

        cleanDirectory(context);
    }

    /**
     * Delegates to clearData(Context, int), so the whole account directory is marked, not only
     * media.
     */
    public static void clearMediaFiles(Context context, int accountId) {
        clearData(context, accountId);
    }

    /**
     * Marks only the named subfolder of the account, such as "images", by renaming it to
     * "<type>.<millis>.delete" inside the same account directory. No sweep starts when that folder
     * does not exist. refreshCache true starts a sweep even while another one is running.
     */
    public static void clearData(Context context, int accountId, String type, boolean refreshCache) {
        File file = getDir(context, String.valueOf(accountId));

        if (file != null) {
            File targetFile = new File(file, type);
            if (targetFile.exists()) {
                File dir = new File(file, type + "." + System.currentTimeMillis() + ".delete");
                boolean isRenamed = targetFile.renameTo(dir);

                cleanDirectory(context, refreshCache);
            }
        }
    }

    /**
     * Deletes children before their directory, depth first, because File.delete fails on a
     * non-empty directory. Delete results are ignored, so a child that cannot be deleted leaves
     * its parents in place.
     */
    private static void removeDir(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                boolean isDeleted = file.delete();
            } else {
                File[] files = file.listFiles();

                if (files != null && files.length >= 1) {
                    for (File childFile : files) {
                        if (childFile.isDirectory()) {
                            removeDir(childFile);
                        } else {
                            boolean isDeleted = childFile.delete();
                        }
                    }

                    boolean isDeleted = file.delete();
                } else {
                    boolean isDeleted = file.delete();
                }
            }
        }
    }

    /**
     * Shared by all sweeps: it is set before the worker thread starts and cleared when that thread
     * ends. Calls that overlap a sweep without ignoreIsRunning return early.
     */
    private static boolean isRunning = false;

    public static void cleanDirectory(Context context) {
        cleanDirectory(context, false);
    }

    public static void cleanDirectory(Context context, boolean ignoreIsRunning) {
        final File dir = getDir(context, "");
        cleanDirectory(dir, ignoreIsRunning);
    }

    /**
     * Runs the sweep on a new thread and returns at once, so the marked files may still exist when
     * this method returns.
     */
    public static void cleanDirectory(File dir, boolean ignoreIsRunning) {
        if (isRunning && (!ignoreIsRunning)) return;
        isRunning = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                cleanDirectory(dir);
                isRunning = false;
            }
        }).start();
    }

    /**
     * Removes every entry whose name ends in ".delete" and recurses into other directories to find
     * marked entries deeper down. If the directory passed in is itself marked, it is removed
     * whole. An empty directory passed in is skipped even when its name is marked.
     */
    private static void cleanDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();

            if (files != null && files.length >= 1) {
                if (dir.getName().endsWith(".delete")) {
                    removeDir(dir);
                } else {
                    for (File childFile : files) {
                        if (childFile.getName().endsWith(".delete")) {
                            removeDir(childFile);
                        } else if (childFile.isDirectory()){
                            cleanDirectory(childFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Measures the catalog's images folder.
     */
    public static String getSizeInFormat(Context context, int catalogId, String driveId) {
        File dir = getImageDir(context, catalogId);
        return getSizeInFormat(getFileSize(dir, 0));
    }

    public static String getSizeInFormat(Context context, int catalogId) {
        File dir = getDir(context, String.valueOf(catalogId));
        return getSizeInFormat(getFileSize(dir, 0));
    }

    public static String getSizeInFormat(File dir) {
        return getSizeInFormat(getFileSize(dir, 0));
    }

    /**
     * Picks the largest unit that keeps the value under 1024 and shows two decimals in the default
     * locale's number format. Example: 1,572,864 bytes is 1536 KB, which is not under 1024, so it
     * becomes 1.50 MB. Sizes under 1 KB still show in KB: 512 bytes gives 0.50 KB.
     */
    public static String getSizeInFormat(long size) {
        final float kb = size / 1024f;
        if (kb < 1024f) {
            return String.format("%.2f", kb) + " KB";
        }

        final float mb = kb / 1024f;
        if (mb < 1024f) {
            return String.format("%.2f", mb) + " MB";
        }

        final float gb = mb / 1024f;
        return String.format("%.2f", gb) + " GB";
    }

    /**
     * Adds the lengths of all regular files below dir to the running total fileSize and returns
     * it; callers start the total at 0. A null or unlistable directory returns the total
     * unchanged.
     */
    public static long getFileSize(File dir, long fileSize) {
        if (dir != null) {
            String[] children = dir.list();

            if (children != null) {
                for (String child : children) {
                    File file = new File(dir, child);
                    if (file.isDirectory()) {
                        fileSize = getFileSize(file, fileSize);
                    } else {
                        fileSize += file.length();
                    }
                }

                return fileSize;
            }
        }

        return fileSize;
    }

    public static File getCatalogDir(Context context, int catalogId) {
        return getDir(context, String.valueOf(catalogId));
    }

    public static String getImageDirName() {
        return DIR_IMAGES;
    }

    public static File getImageDir(Context context, int catalogId) {
        return getProjectSubDir(context, catalogId, DIR_IMAGES);
    }

    /**
     * Builds "<catalogId>/<dir>" under the root and creates both levels, so every per-catalog
     * folder sits inside the numeric directory that getCatalogDir returns.
     */
    private static File getProjectSubDir(Context context, int catalogId, String dir) {
        String path = catalogId + "/" + dir;
        return getDir(context, path);
    }

    public static File getFilesDir(Context context, int catalogId) {
        return getProjectSubDir(context, catalogId, DIR_FILES);
    }

    /**
     * Lives in the cache directory rather than under the root from getDir, so the account cleanup
     * methods never touch it; forceCleanStorage does.
     */
    public static File getPicassoCacheDir(Context context) {
        File picassoDir = new File(context.getCacheDir(), DIR_PICASSO_CACHE);

        if (!picassoDir.exists()) {
            picassoDir.mkdirs();
        }

        return picassoDir;
    }

    public static String getVideoDirName() {
        return DIR_VIDEOS;
    }

    public static File getVideoDir(Context context, int catalogId) {
        return getProjectSubDir(context, catalogId, DIR_VIDEOS);
    }

    public static String getWebCacheDirName() {
        return DIR_WEB_CACHE;
    }

    public static File getWebCacheDir(Context context, int catalogId) {
        return getProjectSubDir(context, catalogId, DIR_WEB_CACHE);
    }

    public static File getCatalogWebAssetsDir(Context context, int catalogId) {
        return getProjectSubDir(context, catalogId, DIR_WEB_ASSETS);
    }

    public static String getCatalogWebAssetsDirName() {
        return DIR_WEB_ASSETS;
    }

    public static void printCacheDir(Context context) {
        final File cacheDir = context.getCacheDir();
        lsDir(cacheDir);
    }

    /**
     * Prints only the names of direct children to standard output, without recursing.
     */
    public static void lsDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            final File[] files = dir.listFiles();

            for (File file : files) {
                if (file != null) {
                    System.out.println("file.getName() = " + file.getName());
                }
            }
        }
    }

    /**
     * Copies the bytes through a 1 KB buffer until read reports end of stream, overwriting any
     * existing content of toFile. The parent directory of toFile must already exist, and I/O
     * errors are only printed.
     */
    public static void copyFile(File fromFile, File toFile) {
        if (fromFile != null && fromFile.exists() && toFile != null) {
            try {
                if (!toFile.exists()) {
                    toFile.createNewFile();
                }

                FileInputStream in = new FileInputStream(fromFile);
                FileOutputStream out = new FileOutputStream(toFile);

                byte[] buff = new byte[1024];
                int read = 0;

                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }

                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the file, whether newly created or already present, in the app's public Downloads
     * folder. Returns null for an empty name or when creation throws.
     */
    public static File createFileOnPublicDownloadDir(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) return null;

        final File publicDir = getPublicDownloadDir(context);
        final File file = new File(publicDir, filename);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses a folder named after the package inside the shared Downloads directory and creates it
     * if missing. Returns null only for a null context.
     */
    public static File getPublicDownloadDir(Context context) {
        if (context == null) return null;

        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getPackageName());

        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Deletes the entry named modelName on a background thread and logs the result. File.delete
     * removes only a file or an empty directory.
     */
    public static void removePublicDirData(Context context, String modelName) {
        ViewUtils.runOnBgThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File publicDownloadDir = getPublicDownloadDir(context);

                    if (publicDownloadDir != null) {
                        final File targetFile = new File(publicDownloadDir, modelName);
                        if (targetFile.exists()) {
                            final boolean isDeleted = targetFile.delete();
                            LogUtils.sysLog(false, TAG, "removePublicDirData delete = " + isDeleted);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the storage root, the cache directory, the internal files directory and the public
     * Downloads folder right away, directories included. This also clears data that the delayed
     * ".delete" scheme never touches.
     */
    public static void forceCleanStorage(Context context) {
        final File dir = getDir(context);
        removeDir(dir);

        File cacheDir = context.getCacheDir();
        removeDir(cacheDir);
        final File filesDir = context.getFilesDir();
        removeDir(filesDir);

        final File publicDownloadDir = getPublicDownloadDir(context);
        removeDir(publicDownloadDir);
    }
}
