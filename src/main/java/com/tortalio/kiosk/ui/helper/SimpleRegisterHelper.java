/*
 * Keeps a list of callbacks with no nulls and no duplicates, and runs a caller-supplied action on
 * each registered one.
 */
package com.tortalio.kiosk.ui.helper;

import java.util.ArrayList;
import java.util.List;

public class SimpleRegisterHelper<T> {
    private final List<T> callbacks;

    public SimpleRegisterHelper() {
        this(new ArrayList<>());
    }

    public SimpleRegisterHelper(List<T> callbacks) {
        // The given list is kept as is, so changes made here and by its owner are shared;
        // getCallbacks returns this same live list.
        this.callbacks = callbacks;
    }

    public void register(T callback) {
        // Duplicates are found through contains, which compares with equals.
        if (callback == null || callbacks.contains(callback))
            return;
        callbacks.add(callback);
    }

    public void unRegister(T callback) {
        if (callback == null || !callbacks.contains(callback))
            return;
        callbacks.remove(callback);
    }

    public void clear() {
        callbacks.clear();
    }

    public interface NotifyCallback<T> {
        void notifyCallback(T callback);
    }

    /**
     * This iterates a copy of the list, so a notified callback may register or unregister.
     */
    public void notifyCallback(NotifyCallback<T> notifyCallback) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (T callback: new ArrayList<>(callbacks)) {
                notifyCallback.notifyCallback(callback);
            }
        }
    }

    public List<T> getCallbacks() {
        return callbacks;
    }
}
