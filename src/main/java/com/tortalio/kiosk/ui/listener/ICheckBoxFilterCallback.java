/*
 * Declares a callback that receives the updated list of checkbox models used for filtering.
 */
package com.tortalio.kiosk.ui.listener;

import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;

import java.util.List;

public interface ICheckBoxFilterCallback {

    void onUpdate(List<CheckBoxButtonModel> listCheckModel);
}
