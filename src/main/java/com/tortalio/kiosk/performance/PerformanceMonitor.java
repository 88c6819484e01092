/*
 * Samples the app's CPU share, whole-device CPU load, memory and this app's network traffic once a
 * minute on its own background thread, and writes each sample as a CSV row to a file. The `last*`
 * fields carry the previous counters from one run to the next, so each row reports change since
 * the previous sample, and the first row after construction reports zero for those columns. The
 * constructor starts the thread, `startMonitoring` opens the file and posts the first run, and
 * `stopMonitoring` ends the thread. After that, posts to the handler are not delivered. A static
 * helper deletes log entries whose names parse to a date before a cutoff.
 */
package com.tortalio.kiosk.performance;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";
    private static final boolean DEBUG = false;


    private final Context context;
    private final HandlerThread handlerThread;
    private final Handler handler;
    /**
     * Written by whichever thread calls start or stop and read on the monitor thread, so it is
     * volatile.
     */
    private volatile boolean isMonitoring = false;
    /**
     * Set on every start, because the file is truncated each time and the header must be its first
     * line.
     */
    private boolean isAddHeader = false;
    private FileWriter logWriter;
    /**
     * Cumulative counters from the previous sample; zero means no sample has been taken yet.
     */
    private long lastRxBytes = 0, lastTxBytes = 0;
    private long lastAppCpuTime = 0, lastWallTime = 0;
    private long lastSysIdle = 0, lastSysTotal = 0;

    public PerformanceMonitor(Context context) {
        // Keeps the application context rather than the caller's, since the monitor outlives any
        // single screen.
        this.context = context.getApplicationContext();
        this.handlerThread = new HandlerThread("PerfMonitorThread");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Deletes log files older than the given number of months or days
     * @param context Context object
     * @param months integer value for maintaining log files in months
     * @param days integer value for maintaining log files in days
     * */
    public static void clearLogFiles(Context context, int months, int days) {
        // Does nothing unless at least one period is 1 or more.
        if (context != null && (months >= 1 || days >= 1)) {
            Calendar calendar = Calendar.getInstance();
            Date systemTimeInLocal = new Date(System.currentTimeMillis());
            calendar.setTime(systemTimeInLocal);
            // days take precedence over months when both are given
            if (days > 0) {
                // For example, days = 7 moves the cutoff to exactly seven days before now.
                calendar.add(Calendar.DAY_OF_YEAR, -days);
            } else if (months > 0) {
                calendar.add(Calendar.MONTH, -months);
            }
            systemTimeInLocal = calendar.getTime();
            File file = new File(FileUtils.getPublicDownloadDir(context), "logs");
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                boolean isNeedToDeleteDir = false;
                if (files != null) {
                    for (File logFile : files) {
                        if (logFile != null) {
                            String fileName = logFile.getName();
                            if (!TextUtils.isEmpty(fileName)) {
                                // The entry name up to its last dot is parsed as the timestamp, so
                                // "X.log" yields "X"; a name without a dot is parsed whole.
                                String time = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
                                LogUtils.sysLog(DEBUG, TAG, "time = " + time);
                                // An entry whose name does not parse yields null and is kept
                                // untouched.
                                Date logDate = TimeUtils.getDate(time, TimeUtils.Pattern.PATTERN_9);
                                LogUtils.sysLog(DEBUG, TAG, "systemTime = " + systemTimeInLocal);
                                LogUtils.sysLog(DEBUG, TAG, "date = " + logDate);
                                if (logDate != null) {
                                    if (logDate.before(systemTimeInLocal)) {
                                        LogUtils.sysLog(DEBUG, TAG, " DELETE ");
                                        FileUtils.deleteFile(context, logFile);
                                        isNeedToDeleteDir = true;
                                    } else {
                                        LogUtils.sysLog(DEBUG, TAG, " IGNORE ");
                                    }
                                }
                            }
                        }
                    }
                }
                // The directory clean-up runs only after at least one entry was deleted.
                if (isNeedToDeleteDir) {
                    FileUtils.cleanDirectory(file, true);
                }
            }
        }
    }

    public void startMonitoring(String filePath) {
        try {
            // Passing false truncates any existing file. If opening fails, the flag stays false
            // and nothing is posted.
            logWriter = new FileWriter(filePath, false);
            isMonitoring = true;
            isAddHeader = true;
            handler.post(monitorRunnable);
        } catch (IOException e) {
            LogUtils.sysLog(DEBUG, TAG, "Error opening log file e = " + e.getMessage());
        }
    }

    public void stopMonitoring() {
        // Cleared before the pending runs are removed, so a run that is already queued returns at
        // once.
        isMonitoring = false;
        handler.removeCallbacksAndMessages(null);
        try {
            if (logWriter != null) logWriter.close();
        } catch (IOException e) {
            LogUtils.sysLog(DEBUG, TAG, "Error closing log file e = " + e.getMessage());
        }
        // Lets messages already due finish, then ends the thread; this instance cannot be started
        // again.
        handlerThread.quitSafely();
    }

    private final Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the chain of one-minute runs.
            if (!isMonitoring) return;
            try {
                if (isAddHeader) {
                    logWriter.write(getCsvHeading() + "\n");
                    isAddHeader = false;
                }
                String metrics = collectMetrics();
                logWriter.write(metrics + "\n");
                logWriter.flush();
            } catch (IOException e) {
                LogUtils.sysLog(DEBUG, TAG, "Error writing log e = " + e.getMessage());
            }
            // Reschedules even after a failed write, so one I/O error does not stop sampling; the
            // delay counts from the end of this run.
            handler.postDelayed(this, 60_000); // every 1 minute
        }
    };

    private String getCsvHeading() {
        return "date_time,cpu_app,cpu_system,memory_pss_mb,memory_used_mb,memory_total_mb,nw_received_kb,nw_transmitted_kb";
    }

    private String collectMetrics() {
        // --- CPU APP ---
        long appCpu = android.os.Process.getElapsedCpuTime();
        long nowWall = SystemClock.elapsedRealtime();
        float cpuApp = 0f;
        if (lastWallTime > 0) {
            // Both values are in milliseconds, so 3,000 ms of CPU over 60,000 ms of wall time
            // gives 5.0.
            cpuApp = (appCpu - lastAppCpuTime) * 100f / (nowWall - lastWallTime);
        }
        lastAppCpuTime = appCpu;
        lastWallTime = nowWall;

        // --- CPU SYSTEM ---
        float cpuSystem = readSystemCpu();

        // --- MEMORY ---
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);

        // Integer division truncates, so 4,294,967,296 total bytes becomes 4096 MB.
        long usedMem = (memInfo.totalMem - memInfo.availMem) / 1024 / 1024;
        long totalMem = memInfo.totalMem / 1024 / 1024;

        // --- PSS (per app memory) ---
        Debug.MemoryInfo debugMem = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMem);
        int pss = debugMem.getTotalPss(); // KB

        // --- NETWORK (TrafficStats) ---
        long nowRx = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        long nowTx = TrafficStats.getUidTxBytes(android.os.Process.myUid());
        // With no earlier reading, the delta is reported as 0 rather than the whole counter since
        // boot.
        long rxDelta = (lastRxBytes == 0) ? 0 : nowRx - lastRxBytes;
        long txDelta = (lastTxBytes == 0) ? 0 : nowTx - lastTxBytes;
        lastRxBytes = nowRx;
        lastTxBytes = nowTx;

        // --- Convert to readable format ---
        int pssMB = pss / 1024;
        // For example, a delta of 204,800 bytes is written as 200.0.
        double rxKB = rxDelta / 1024.0;
        double txKB = txDelta / 1024.0;
        // The timestamp is prepended as the first CSV column. Decimals always take a dot, so a
        // comma only ever separates columns.
        return String.format(Locale.US, TimeUtils.getDeviceTimeInGMT() + ",%.1f,%.1f,%d,%d,%d,%.1f,%.1f",
                cpuApp, cpuSystem, pssMB, usedMem, totalMem, rxKB, txKB);
    }

    private float readSystemCpu() {
        try {
            // Only the first line is read, which is the aggregate "cpu" line across all cores.
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            reader.close();
            String[] toks = load.split("\\s+");

            // Fields 1 to 7 after the "cpu" label are user, nice, system, idle, iowait, irq and
            // softirq, and idle time here counts both idle and iowait.
            long idle = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);
            long total = 0;
            for (int i = 1; i <= 7; i++) {
                total += Long.parseLong(toks[i]);
            }

            float cpu = 0f;
            if (lastSysTotal > 0) {
                long totalDelta = total - lastSysTotal;
                long idleDelta = idle - lastSysIdle;
                // For example, a total delta of 1,000 with an idle delta of 750 gives 25.0 percent
                // busy. The first call has no baseline and returns 0.
                cpu = (totalDelta - idleDelta) * 100f / totalDelta;
            }
            lastSysTotal = total;
            lastSysIdle = idle;
            return cpu;
        } catch (IOException e) {
            LogUtils.sysLog(DEBUG, TAG, "Error reading /proc/stat , e = " + e.getMessage());
            // Only I/O failures land here and report 0.
            return 0f;
        }
    }
}
