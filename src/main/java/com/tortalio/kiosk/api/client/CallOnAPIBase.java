/*
 * Base class for API call objects that delivers string results to any number of APIClientCallBack
 * listeners, including listeners added after the results arrived. The constructor registers the
 * first listener and makes the object its own APICallBack. endCall sends a result to every
 * listener and records it, and addCallback replays the recorded results to each newly added
 * listener. Both lists are copy-on-write, so iterating them while another thread adds does not
 * throw.
 */
package com.tortalio.kiosk.api.client;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CallOnAPIBase extends APICallBack implements CallOnAPI, AppConstants {

    /**
     * One delivered result with the tag it was sent under, kept for replay to later listeners.
     */
    private static class EndCallData {
        String result;
        ApiTag apiTag;

        public EndCallData(String result, ApiTag apiTag) {
            this.result = result;
            this.apiTag = apiTag;
        }
    }

    public Context mContext;
    protected ApiTag apiClientCallBackTag;
    protected Bundle bundle;
    protected APIThread.THREAD_TYPE thread_type;
    protected APICallBack apiCallBack;
    /**
     * Tag that toast writes to the log.
     */
    private final String LOG_CLASS;

    private List<APIClientCallBack> apiClientCallBacks = new CopyOnWriteArrayList<>();
    private List<EndCallData> listEndCalls = new CopyOnWriteArrayList<>();

    public CallOnAPIBase(String className, Context context, APIClientCallBack apiClientCallBack, ApiTag apiTag, Bundle bundle, APIThread.THREAD_TYPE thread_type) {
        this.LOG_CLASS = className;
        this.mContext = context;
        this.apiClientCallBackTag = apiTag;
        this.bundle = bundle;
        this.thread_type = thread_type;
        apiCallBack = this;

        addCallback(apiClientCallBack);
    }

    protected synchronized void addCallback(APIClientCallBack apiClientCallBack) {
        // Null listeners and listeners already registered (compared by equals) are ignored, so no
        // listener gets the replay twice.
        if (apiClientCallBack == null || apiClientCallBacks.contains(apiClientCallBack)) {
            return;
        }

        apiClientCallBacks.add(apiClientCallBack);

        // replay results that ended before this callback was added
        if (listEndCalls != null && !listEndCalls.isEmpty()) {
            for (EndCallData endCall : listEndCalls) {
                callApiClientSuccess(endCall.result, endCall.apiTag, apiClientCallBack);
            }
        }
    }

    /**
     * Uses the tag given at construction.
     */
    public void endCall(String result) {
        endCall(result, apiClientCallBackTag);
    }

    /**
     * The result is stored after existing callbacks are notified. The list is never cleared, so
     * each new callback gets every past result in order. This and addCallback hold the same lock,
     * so a callback added meanwhile gets the result exactly once.
     */
    public synchronized void endCall(String result, ApiTag apiTag) {
        for (APIClientCallBack apiClientCallBack : apiClientCallBacks) {
            callApiClientSuccess(result, apiTag, apiClientCallBack);
        }
        listEndCalls.add(new EndCallData(result, apiTag));
    }

    /**
     * Both live delivery and replay go through this one method, so a subclass can override it to
     * change how every listener is called.
     */
    protected void callApiClientSuccess(String result, ApiTag apiTag, APIClientCallBack apiClientCallBack) {
        apiClientCallBack.onApiClientSuccess(result, apiTag);
    }

    /**
     * run toast on UI Thread
     */
    public void toast(final String msg) {
        LogUtils.d(LOG_CLASS, "toast", msg);
        // If mContext is not an AppCompatActivity, the cast fails and the empty catch drops the
        // error, so only the log line is written.
        try {
            ((AppCompatActivity) mContext).runOnUiThread(
                    new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Throwable e) {
        }
    }
}
