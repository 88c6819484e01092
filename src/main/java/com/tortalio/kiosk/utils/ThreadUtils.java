/*
 * Provides blocking waits for the calling thread. The one-argument form runs silently under this
 * class's own log tag, while the named forms log after each step through LogUtils.d and stop early
 * on any failure.
 */
package com.tortalio.kiosk.utils;

public class ThreadUtils {

    private static final String LOG_CLASS = "ThreadUtils";

    public static void sleep(long milliSecond) {
        sleep(LOG_CLASS, "sleep", milliSecond, false);
    }

    public static void sleep(String logCls, String logMethod, long milliSecond) {
        sleep(logCls, logMethod, milliSecond, true);
    }

    // Sleeps in steps of at most one second, optionally logging progress after each step.
    public static void sleep(String logCls, String logMethod, long milliSecond, boolean echo) {
        long s = milliSecond;
        final long max = 1000;
        long m;

        // Zero or negative durations return at once; 2500 ms runs as steps of 1000, 1000 and 500.
        while (milliSecond > 0) {
            m = milliSecond;
            m = Math.min(max, m);

            try {
                Thread.sleep(m);
                milliSecond -= m;
                if (echo) {
                    // Sleep is the time elapsed so far, s minus what remains; after the second
                    // step of 2500 ms it reads 2000, with 500 remaining.
                    LogUtils.d(logCls, logMethod, "Sleep [Loop:" + m + "] [Sleep:" + (s - milliSecond) + "] [Remain:" + milliSecond + "] [Total:" + s + "]");
                }
            } catch (Exception ex) {
                LogUtils.ex(logCls, logMethod, ex);
                // The interrupt flag is restored for the caller and the remaining time is
                // abandoned.
                if (ex instanceof InterruptedException) Thread.currentThread().interrupt();
                break;
            } catch (Throwable ex) {
                LogUtils.ex(logCls, logMethod, ex);
                break;
            }
        }
    }
}
