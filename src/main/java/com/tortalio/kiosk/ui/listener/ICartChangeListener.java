package com.tortalio.kiosk.ui.listener;

/**
 * Use for cart change listener.
 */
public interface ICartChangeListener {
    /**
     * on insert new cart item.
     */
    void onCartTableInsert(int count);

    /**
     * on update cart item.
     */
    void onCartTableUpdate(int count);

    /**
     * on delete cart item.
     */
    void onCartTableRemove(int count);
}
