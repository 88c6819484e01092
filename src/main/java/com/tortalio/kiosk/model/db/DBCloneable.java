package com.tortalio.kiosk.model.db;

/**
 * clone() gives a shallow copy typed as the subclass.
 */
public abstract class DBCloneable<T> implements Cloneable {

    @SuppressWarnings("unchecked")
    @Override
    public T clone() {
        try {
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
