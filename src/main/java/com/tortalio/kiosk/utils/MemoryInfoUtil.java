/*
 * Reports internal and external storage sizes and device RAM as strings of whole megabytes, and
 * measures a cache size on a background thread. Storage figures come from StatFs block counts
 * multiplied by block size, and RAM figures come from ActivityManager.MemoryInfo; all of them pass
 * through formatSize. calculateCacheSize shares the static isRunning flag with its worker thread
 * so that only one measurement runs at a time. Its result is stored in settings rather than
 * returned.
 */
package com.tortalio.kiosk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tortalio.kiosk.storage.setting.SPTag;
import com.tortalio.kiosk.storage.setting.SettingHelper;

import java.io.File;

public class MemoryInfoUtil {
  /**
   * Returned by the external-storage methods when storage is not mounted; it is the same text
   * formatSize produces for any size under one megabyte.
   */
  private static final String ERROR = "0";
  private static boolean isRunning;
  public static boolean externalMemoryAvailable() {
    return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
  }

  public static String getAvailableInternalMemorySize() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSizeLong();
    // Available blocks count only space usable by apps, so this can be lower than the free space;
    // e.g. 262144 blocks of 4096 bytes give 1073741824 bytes, shown as "1024".
    long availableBlocks = stat.getAvailableBlocksLong();
    return formatSize(availableBlocks * blockSize);
  }

  public static String getTotalInternalMemorySize() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSizeLong();
    long totalBlocks = stat.getBlockCountLong();
    return formatSize(totalBlocks * blockSize);
  }

  public static String getAvailableExternalMemorySize() {
    if (externalMemoryAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSizeLong();
      long availableBlocks = stat.getAvailableBlocksLong();
      // Same block arithmetic as the internal figures, but over the external storage directory,
      // and reached only while it is mounted.
      return formatSize(availableBlocks * blockSize);
    } else {
      return ERROR;
    }
  }

  public static String getTotalExternalMemorySize() {
    if (externalMemoryAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSizeLong();
      long totalBlocks = stat.getBlockCountLong();
      return formatSize(totalBlocks * blockSize);
    } else {
      return ERROR;
    }
  }

  // Size in whole megabytes
  public static String formatSize(long bytes) {
    // Integer division truncates, so 1572864 bytes (1.5 MB) gives "1".
    return String.valueOf(bytes / (1024L * 1024));
  }

  public static String getTotalRAM(Context context) {
    ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    actManager.getMemoryInfo(memInfo);

    // totalMem and availMem are byte counts, so both RAM methods share the megabyte conversion
    // with the storage methods.
    return formatSize(memInfo.totalMem);
  }

  public static String getAvailableRAM(Context context) {
    ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    actManager.getMemoryInfo(memInfo);
    return formatSize(memInfo.availMem);
  }

  public static void calculateCacheSize(Context context) {
    // A call made while an earlier measurement has not yet cleared the flag returns at once
    // without measuring.
    if (isRunning) {
      //previous cache size is running
      return;
    }

    isRunning = true;
    Thread thread = new Thread(() -> {
      File cacheDirFile = FileUtils.getDir(context, "");
      long cacheSize = FileUtils.getFileSize(cacheDirFile, 0L);
      SettingHelper.spHelper.putLong(context, SPTag.KEY_CACHED_MEMORY, cacheSize);
      // Cleared only after the value is stored, so a new measurement can start only once the
      // settings hold the latest result.
      isRunning = false;
    });

    thread.start();
  }
}
