/*
 * Runs tasks on a named background thread with its own looper, and buffers requests that arrive
 * before that looper's handler exists. Each call to run adds an entry to a list; once the handler
 * is set, runQueue moves all buffered entries into the handler's message queue, and the worker
 * thread itself drains the buffer right after creating the handler. FIFO order honours delays,
 * while LIFO order puts each entry at the front of the queue.
 */
package com.tortalio.kiosk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortalio.kiosk.api.client.APIThread;

import java.util.LinkedList;
import java.util.Queue;

public class NewWorkerThread {
    private Thread thread;
    private Handler handler;

    private WORK_ORDER workOrder;

    /**
     * Entries waiting to be posted; the synchronized methods guard it with the instance lock.
     */
    private Queue<QueueData> queue;

    public static NewWorkerThread newInstance(APIThread.THREAD_TYPE thread_type) {
        return new NewWorkerThread(thread_type);
    }

    public static NewWorkerThread newInstance(String threadName, int priority, WORK_ORDER workOrder) {
        return new NewWorkerThread(threadName, priority, workOrder);
    }


    public NewWorkerThread(String threadName, int priority, WORK_ORDER workOrder) {
        this.queue = new LinkedList<QueueData>();
        this.workOrder = workOrder;

        thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler(Looper.myLooper()) {
                };
                // deliver work queued before the handler existed
                runQueue();
                Looper.loop();
            }
        };

        thread.setName(threadName);
        // Thread.setPriority throws IllegalArgumentException for values outside
        // Thread.MIN_PRIORITY to Thread.MAX_PRIORITY, so the given or type-derived priority must
        // lie in that range.
        thread.setPriority(priority);
        thread.start();
    }

    public NewWorkerThread(APIThread.THREAD_TYPE thread_type) {
        this(thread_type.threadName, thread_type.threadPriority, thread_type.work_order);


    }

    public enum WORK_ORDER {
        /**
         * Classic worker thread
         */
        FIFO,
        /**
         * UI use stack methods
         */
        LIFO;
    }

    private static class QueueData {
        private Runnable block;
        private long delay;
        private int what;

        public QueueData(Runnable block, long delay, int what) {
            this.block = block;
            this.delay = delay;
            this.what = what;
        }

        @Override
        public String toString() {
            return "QueueData{" +
                    "block=" + block +
                    ", delay=" + delay +
                    ", what=" + what +
                    '}';
        }
    }

    /**
     * Empties the buffer in insertion order and posts one message per entry, carrying that entry's
     * code. In LIFO mode each message jumps to the front and the delay is ignored, so entries A,
     * B, C buffered before the thread started run as C, B, A.
     */
    private synchronized void runQueue() {
        while (true) {
            if (queue.isEmpty()) break;

            QueueData data = queue.poll();

            if (data == null) continue;

            final long delay = data.delay;

            Message message = Message.obtain(handler, data.block);
            message.what = data.what;

            switch (workOrder) {
                case FIFO: {
                    // A delay of zero or less posts for immediate delivery instead.
                    if (data.delay > 0) {
                        handler.sendMessageDelayed(message, delay);
                    } else {
                        handler.sendMessage(message);
                    }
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
    }

    public synchronized void run(Runnable block, int what) {
        run(block, 0L, what);
    }

    public synchronized void run(Runnable block, long delayMillis, int what) {
        if (block == null) return;
        queue.add(new QueueData(block, delayMillis, what));
        if (handler == null) return;
        runQueue();
    }

    /**
     * @param what message code of the pending runs to remove
     */
    public synchronized void clear(int what) {
        // Drops every buffered entry whatever its code, then removes already posted messages that
        // carry this code.
        queue.clear();
        if (handler == null) return;
        handler.removeMessages(what);
    }
}
