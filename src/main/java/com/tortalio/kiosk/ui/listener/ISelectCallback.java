package com.tortalio.kiosk.ui.listener;

import com.tortalio.kiosk.model.ui.action.ACTION;

/**
 * Reports the total cart quantity for the badge and the action the user selected.
 */
public interface ISelectCallback {

    void onUpdateCartBadge(int totalQuantity);

    void onSelect(ACTION actionId);
}
