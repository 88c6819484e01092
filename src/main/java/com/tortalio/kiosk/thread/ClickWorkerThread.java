/*
 * Runs submitted tasks on one background thread with its own looper, which the constructor starts.
 * In FIFO mode a task goes to the end of that looper's queue and in LIFO mode to its front, and
 * clear removes pending tasks by their message code.
 */
package com.tortalio.kiosk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ClickWorkerThread {
    private Thread thread;
    private Handler handler;

    private ClickType clickType;

    public ClickWorkerThread(ClickType clickType) {
        this.clickType = clickType;

        thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // Created on the worker after Looper.prepare, so this handler posts to the
                // worker's own queue; until this line has run, run and clear return without doing
                // anything and such tasks are dropped.
                handler = new Handler() {
                };
                Looper.loop();
            }
        };

        thread.start();
    }

    public enum ClickType {
        FIFO,
        LIFO;
    }

    /**
     * @param block runnable executed on the worker thread
     * @param what  message code, usable to clear pending runs
     */
    public void run(Runnable block, int what) {
        if (block == null) return;
        if (handler == null) return;

        Message message = Message.obtain(handler, block);
        message.what = what;

        switch (clickType) {
            case FIFO: {
                handler.sendMessage(message);
            }
            break;
            case LIFO: {
                handler.sendMessageAtFrontOfQueue(message);
            }
            break;
            default: {
            }
            break;
        }
    }

    public void clear(int what) {
        if (handler == null) return;
        handler.removeMessages(what);
    }
}
