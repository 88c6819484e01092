/*
 * Runs the kiosk's REST calls on named background workers and reports each outcome through an
 * APIBaseCallBack. One lazily created APIThread holds a NewWorkerThread for each THREAD_TYPE whose
 * hasWorkerThread is true. The public run*OnThread methods wrap a request in a Runnable and hand
 * it to runOnThread. runOnThread queues the Runnable on that type's worker with a delay in
 * seconds, or runs it at once on the calling thread when there is no worker. Each request sends
 * STARTED, checks internet access through WifiUtils and calls RestClient, then passes the bytes to
 * onApiSuccess, or sends FAILED and onApiFail on any exception.
 */
package com.tortalio.kiosk.api.client;

import android.content.Context;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.restclient.RestClient;
import com.tortalio.kiosk.exception.NoInternetException;
import com.tortalio.kiosk.thread.NewWorkerThread;
import com.tortalio.kiosk.utils.WifiUtils;

import java.util.HashMap;

public class APIThread {

    private static APIThread instance;

    /**
     * Every constant reaches the full constructor through one of the two shorter ones, so all of
     * them use FIFO order.
     */
    public enum THREAD_TYPE {
        BACKGROUND_THREAD("background_thread"),
        /**
         * Priority 10 equals Thread.MAX_PRIORITY and COMMAND_THREAD's 1 equals
         * Thread.MIN_PRIORITY; one-argument constants get Thread.NORM_PRIORITY, which is 5.
         */
        FOREGROUND_THREAD("foreground_thread", true, 10),
        SYNC_THREAD("sync_thread"),
        DATA_SET_THREAD("data_set_thread"),
        COPY_THREAD("copy_thread"),
        PRINT_THREAD("print_thread"),
        MEDIA_DOWNLOAD("media_download_thread"),
        COMMAND_THREAD("command_thread", true, 1),
        KIOSK_UPTIME_THREAD("kiosk_uptime_thread"),
        /**
         * hasWorkerThread is false, so no worker is built and runOnThread runs NONE work directly
         * on the caller's thread.
         */
        NONE("none", false, 1),
        ;

        public final NewWorkerThread.WORK_ORDER work_order;
        public final String threadName;
        public final boolean hasWorkerThread;
        public final int threadPriority;

        THREAD_TYPE(String name) {
            this(name, true, Thread.NORM_PRIORITY);
        }

        THREAD_TYPE(String name, boolean hasWorkerThread, int priority) {
            this(NewWorkerThread.WORK_ORDER.FIFO, name, hasWorkerThread, priority);
        }

        THREAD_TYPE(NewWorkerThread.WORK_ORDER work_order, String name, boolean hasWorkerThread, int priority) {
            this.work_order = work_order;
            this.threadName = name;
            this.hasWorkerThread = hasWorkerThread;
            this.threadPriority = priority;
        }
    }

    /**
     * Holds a worker only for types with hasWorkerThread, so NONE, and a null type, find no entry
     * here; runOnThread treats a missing entry as run-inline.
     */
    private final HashMap<THREAD_TYPE, NewWorkerThread> mapThread = new HashMap<>();

    /**
     * Builds the workers eagerly, one for each type that has one (nine of the ten constants), when
     * the singleton is first requested.
     */
    private APIThread() {
        for (APIThread.THREAD_TYPE type : APIThread.THREAD_TYPE.values()) {
            if (type.hasWorkerThread) {
                mapThread.put(type, NewWorkerThread.newInstance(type));
            }
        }
    }

    /**
     * Creates the shared instance on the first call, which also builds every worker; later calls
     * return that same object.
     */
    public static APIThread getInstance() {
        if (instance == null) {
            instance = new APIThread();
        }
        return instance;
    }

    public void runReadRequestOnThread(final Context context,
                                       final APIBaseCallBack apiCallBack,
                                       final ApiTag apiTag,
                                       final String url,
                                       final boolean isWithKey,
                                       final THREAD_TYPE thread_type) {
        // Short form: with no key/value arrays, runReadRequest takes the isWithKey branch; the
        // certificate strings are empty and the delay is one second.
        runReadRequestOnThread(context, apiCallBack, apiTag, null, null, url, "", "", isWithKey, 1, thread_type);
    }

    public void runReadRequestOnThread(final Context context,
                                       final APIBaseCallBack apiCallBack,
                                       final ApiTag apiTag,
                                       final String[] key,
                                       final String[] value,
                                       final String url,
                                       final String serverCrt,
                                       final String clientPKCS,
                                       final boolean isWithKey,
                                       final int delaySecond,
                                       final THREAD_TYPE thread_type) {
        // The request runs later on the worker, so this returns once the runnable is handed over,
        // or after it finishes when the type has no worker.
        runOnThread(() -> runReadRequest(context, apiCallBack, apiTag, key, value, url, serverCrt, clientPKCS, isWithKey), delaySecond, thread_type);
    }

    private void runReadRequest(final Context context,
                                final APIBaseCallBack apiCallBack,
                                final ApiTag apiTag,
                                final String[] key,
                                final String[] value,
                                final String url,
                                final String serverCrt,
                                final String clientPKCS,
                                final boolean isWithKey) {
        try {
            // STARTED is sent before the connectivity check, so a missing connection still
            // produces STARTED, then FAILED and onApiFail with a NoInternetException.
            apiCallBack.apiStatusCallback(APIBaseCallBack.STATUS.STARTED, apiTag);
            if (!WifiUtils.isInternetAccess(context)) {
                throw new NoInternetException();
            } else {
                byte[] response;
                // readRequest, with the server certificate and client PKCS values, is used only
                // when both arrays are non-null; if either is null, the isWithKey flag picks
                // between the two get overloads.
                if (key != null && value != null) {
                    response = RestClient.getInstance().readRequest(
                            RestClient.RequestMethod.GET,
                            key, value, url, serverCrt, clientPKCS);
                } else if(isWithKey) {
                    response = RestClient.getInstance().get(url, null, null);
                } else {
                    response = RestClient.getInstance().get(url);
                }
                // onApiSuccess runs inside the try, so an exception thrown by the callback itself
                // is reported too: FAILED and onApiFail follow after success was delivered.
                apiCallBack.onApiSuccess(response, apiTag);
            }
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIBaseCallBack.STATUS.FAILED, apiTag);
            apiCallBack.onApiFail(e, apiTag);
        }
    }

    public void runWriteMultipartRequestOnThread(final Context context,
                                                 final APIBaseCallBack apiCallBack,
                                                 final ApiTag apiTag,
                                                 final String url,
                                                 final byte[] data,
                                                 final String boundary,
                                                 final THREAD_TYPE thread_type) {
        // Same flow as runReadRequest, with a fixed one-second delay and no key/value variant.
        runOnThread(() -> {
            try {
                apiCallBack.apiStatusCallback(APIBaseCallBack.STATUS.STARTED, apiTag);
                RestClient restClient = RestClient.getInstance();
                if (!WifiUtils.isInternetAccess(context)) {
                    throw new NoInternetException();
                } else {
                    byte[] bytesResult = restClient.postMultipart(url, data, boundary);
                    apiCallBack.onApiSuccess(bytesResult, apiTag);
                }
            } catch (Exception e) {
                apiCallBack.apiStatusCallback(APIBaseCallBack.STATUS.FAILED, apiTag);
                apiCallBack.onApiFail(e, apiTag);
            }
        }, 1, thread_type);
    }


    /**
     * request any of POST, PUT, PATCH, DELETE
     */
    public void runWriteRequestOnThread(final Context context,
                                        final RestClient.RequestMethod method,
                                        final APIBaseCallBack apiCallBack,
                                        final ApiTag apiTag,
                                        final String url,
                                        final String json,
                                        final THREAD_TYPE thread_type) {
        // Short form with no key/value arrays, so runWriteRequest uses the per-method RestClient
        // call after a one-second delay.
        runWriteRequestOnThread(context, method, apiCallBack, apiTag, null, null, url, json, 1, thread_type);
    }

    public void runWriteRequestOnThread(final Context context,
                                        final RestClient.RequestMethod method,
                                        final APIBaseCallBack apiCallBack,
                                        final ApiTag apiTag,
                                        final String[] key,
                                        final String[] value,
                                        final String url,
                                        final String json,
                                        final int delaySecond,
                                        final THREAD_TYPE thread_type) {
        runOnThread(() -> runWriteRequest(context, method, apiCallBack, apiTag, key, value, url, json), delaySecond, thread_type);
    }

    private void runWriteRequest(final Context context,
                                 final RestClient.RequestMethod method,
                                 final APIBaseCallBack apiCallBack,
                                 final ApiTag apiTag,
                                 final String[] key,
                                 final String[] value,
                                 final String url,
                                 final String json) {
        // This check sits outside the try, so a null or GET method throws out of the runnable, and
        // no STARTED, FAILED or onApiFail is sent for it.
        if (method == null || method == RestClient.RequestMethod.GET) {
            throw new IllegalArgumentException("wrong request method.");
        }
        try {
            apiCallBack.apiStatusCallback(APIBaseCallBack.STATUS.STARTED, apiTag);
            byte[] result = null;
            RestClient restClient = RestClient.getInstance();
            if (!WifiUtils.isInternetAccess(context)) {
                throw new NoInternetException();
            } else {
                // If either array is null, the plain per-method call is used; writeRequest
                // receives the arrays only when both are present.
                if (key == null || value == null) {
                    // A method not listed here leaves result null, and that null is then passed to
                    // onApiSuccess.
                    switch (method) {
                        case POST:
                            result = restClient.post(url, json);
                            break;
                        case PUT:
                            result = restClient.put(url, json);
                            break;
                        case PATCH:
                            result = restClient.patch(url, json);
                            break;
                        case DELETE:
                            result = restClient.delete(url, json);
                            break;
                    }
                } else {
                    result = restClient.writeRequest(method, key, value, url, json);
                }
                apiCallBack.onApiSuccess(result, apiTag);
            }
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIBaseCallBack.STATUS.FAILED, apiTag);
            apiCallBack.onApiFail(e, apiTag);
        }
    }

    /**
     * A null thread_type also finds no worker and runs inline. delaySecond is only passed on to a
     * worker, so inline runs start at once.
     */
    public void runOnThread(Runnable runnable, int delaySecond, THREAD_TYPE thread_type) {
        NewWorkerThread worker = mapThread.get(thread_type);
        if (worker == null) {
            runnable.run();
        } else {
            worker.run(runnable, delaySecond);
        }
    }

    /**
     * clear every worker thread
     */
    public void quitAllDownloadingBlock(int delaySecond) {
        // Calls clear with the same delay on every worker in the map; the map itself is left
        // unchanged, so later runOnThread calls still reach the same worker objects.
        for (THREAD_TYPE type : mapThread.keySet()) {
            clearThread(mapThread.get(type), delaySecond);
        }
    }

    private void clearThread(NewWorkerThread worker, int delaySecond) {
        if (worker != null) {
            worker.clear(delaySecond);
        }
    }
}
