package com.tortalio.kiosk.ui.listener;

/**
 * Use for cart change listener.
 */
public interface ICartChangeListener {
    /**
     * on insert new cart item.
     */
    void onCartTableInsert(int position);

    /**
     * on update cart item.
     */
    void onCartTableUpdate(int position);

    /**
     * on delete cart item.
     */
    void onCartTableRemove(int position);
}
