/*
 * Declares a lookup that returns the image model for an icon file id.
 */
package com.tortalio.kiosk.ui.listener;

import com.tortalio.kiosk.model.db.DBImageModel;

public interface IIconFileCallback {

    DBImageModel getIconFile(int iconFileId);
}
