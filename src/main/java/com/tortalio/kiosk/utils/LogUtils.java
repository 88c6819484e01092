/*
 * Builds log lines and hands them to the private per-level sinks, and prints exception stack
 * traces. Each public level method puts a prefix before the message: the project tag, the current
 * thread name, the epoch time in whole seconds, then the method name. So d("Cart", "load", "ok")
 * yields "VPUser: [main] [12345] load: ok", which is passed to the private d with "Cart" as the
 * tag. Stack traces and sysLog output go to the standard streams, independently of the level
 * sinks.
 */
package com.tortalio.kiosk.utils;

public class LogUtils {
    protected static final String LOG_SEPARATOR = ": ";
    private static final String PROJ_NAME = "VPUser";
    private static final String LOG_INOUT_IN = "INOUT (IN)";
    private static final String LOG_INOUT_OUT = "INOUT (OUT)";
    private static final boolean DEBUG = false;

    public static void d(String clsName, String methodName, String msg) {
        d(clsName, prepareLogMessage(methodName, msg));
    }

    public static void i(String clsName, String methodName, String msg) {
        i(clsName, prepareLogMessage(methodName, msg));
    }

    public static void e(String clsName, String methodName, String msg) {
        e(clsName, prepareLogMessage(methodName, msg));
    }

    public static void v(String clsName, String methodName, String msg) {
        v(clsName, prepareLogMessage(methodName, msg));
    }

    public static void w(String clsName, String methodName, String msg) {
        w(clsName, prepareLogMessage(methodName, msg));
    }

    /**
     * Passes true so the stack trace is printed; because the static type is Exception, this call
     * resolves to the Exception overload, not the Throwable one.
     */
    public static void ex(String clsName, String methodName, Exception ex) {
        ex(clsName, methodName, ex, true);
    }

    public static void ex(String clsName, String methodName, Exception ex, boolean printStackTrace) {
        e(clsName, prepareLogMessage(methodName, prepareExceptionMessage(ex)));
        if (printStackTrace) {
            ex.printStackTrace();
        }
    }

    public static void ex(String clsName, String methodName, Throwable ex) {
        ex(clsName, methodName, ex, true);
    }

    /**
     * Unlike the Exception overload, this message has no project, thread or time prefix, only
     * "method: Exception = <class> :: <message>".
     */
    public static void ex(String clsName, String methodName, Throwable ex, boolean printStackTrace) {
        e(clsName, methodName + LOG_SEPARATOR + "Exception = " + ex.getClass().getName() + " :: " + ex.getMessage());
        if (printStackTrace) {
            ex.printStackTrace();
        }
    }

    public static void in(String clsName, String methodName) {
        d(clsName, prepareLogMessage(methodName, LOG_INOUT_IN));
    }

    public static void out(String clsName, String methodName) {
        d(clsName, prepareLogMessage(methodName, LOG_INOUT_OUT));
    }

    /**
     * Logs an empty message, so the line is just the prefix ending in "method: ", which records
     * which thread ran the method and at what second.
     */
    public static void threadName(String clsName, String methodName) {
        d(clsName, prepareLogMessage(methodName, ""));
    }

    private static String prepareLogMessage(String methodName, String msg) {
        return PROJ_NAME + LOG_SEPARATOR + prepareThreadMessage() + methodName + LOG_SEPARATOR + msg;
    }

    private static String prepareDebugMessage(String clsName, String methodName, String msg) {
        return clsName + LOG_SEPARATOR + methodName + LOG_SEPARATOR + msg;
    }

    private static String prepareThreadMessage() {
        // Seconds come from integer division of the millisecond clock, so two calls within the
        // same second show the same value.
        return "[" + Thread.currentThread().getName() + "] [" + (System.currentTimeMillis() / 1000) + "] ";
    }

    private static String prepareExceptionMessage(Exception ex) {
        return "Exception = " + ex.getClass().getName() + " :: " + ex.getMessage();
    }

    /**
     * Writes to standard output only when collectLogs is true; callers pass their own debug flag
     * to switch this on.
     */
    public static void sysLog(boolean collectLogs, String tag, String log) {
        if (collectLogs) {
            System.out.println("tag = " + tag + ", log = " + log);
        }
    }

    // Platform logging is disabled in this build; these are no-ops.
    private static void d(String clsName, String msg) {
    }

    private static void i(String clsName, String msg) {
    }

    private static void e(String clsName, String msg) {
    }

    private static void v(String clsName, String msg) {
    }

    private static void w(String clsName, String msg) {
    }
}
