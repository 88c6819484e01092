package com.tortalio.kiosk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Semaphore;

/**
 * Two looper threads: a task queue run in order, and a command queue where the latest post wins.
 */
public class WorkerThread {
    private Handler m_taskHandlerThread;
    private Thread m_taskThread;

    private Handler m_commandHandlerThread;
    private Thread m_commandThread;

    private Semaphore mQueueLock = new Semaphore(1);
    private boolean mThreadsCreated = false;


    public WorkerThread() {
        try {
            // Takes the only permit so the wait at the end of the constructor blocks until both
            // threads have released one.
            mQueueLock.acquire();//lock
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        m_commandThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    m_commandHandlerThread = new Handler() {
                        @Override
                        public void dispatchMessage(Message message) {
                            // On dispatch, other pending messages with the same what are
                            // discarded, so a burst of commands collapses to the one that runs.
                            removeMessages(message.what);
                            super.dispatchMessage(message);
                        }
                    };
                    mQueueLock.release();
                    Looper.loop();
                } catch (Throwable e) {
                    Log.e("", "halted due to an error", e);
                }
            }
        };
        m_commandThread.start();
        m_taskThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    m_taskHandlerThread = new Handler() {
                    };
                    mThreadsCreated = true;

                    mQueueLock.release();
                    Looper.loop();
                } catch (Throwable e) {
                    Log.e("", "halted due to an error", e);
                }
            }
        };

        m_taskThread.start();

        // wait until both threads have created their handlers
        try {
            // Acquire then release: waits for both handlers and leaves the permits free.
            mQueueLock.acquire(2);
            mQueueLock.release(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public boolean isReady() {
        return m_commandHandlerThread != null && m_taskHandlerThread != null;
    }

    /**
     * Posts to the front of the command queue; when it runs, other pending messages with the same what are dropped.
     *
     * @param runnable a runnable that run on worker thread
     * @param what     message code, usable to clear pending runs
     */
    public void postLifo(Runnable runnable, int what) {
        if (runnable == null) return;
        Message message = Message.obtain(m_commandHandlerThread, runnable);
        message.what = what;
        m_commandHandlerThread.sendMessageAtFrontOfQueue(message);
    }

    public void postFifo(Runnable r, int what) {
        if (r == null) return;
        Message msg = Message.obtain(m_taskHandlerThread, r);
        msg.what = what;
        // A delay of 0 appends to the end of the task queue.
        m_taskHandlerThread.sendMessageDelayed(msg, 0);
    }


    /**
     * @param what message code of the pending runs to remove
     */
    public void clear(int what) {
        // Removes pending runs with this what from both queues.
        m_taskHandlerThread.removeMessages(what);
        m_commandHandlerThread.removeMessages(what);
    }
}
