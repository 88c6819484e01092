package com.tortalio.kiosk.ui.listener;

import com.tortalio.kiosk.model.ui.action.ACTION;

/**
 * Reports the cart badge count and the action the user selected.
 */
public interface ISelectCallback {

    void onUpdateCartBadge(int badgeCount);

    void onSelect(ACTION action);
}
