/*
 * Plain data holder for a display record. Its only logic is a check for whether a logo URL is set.
 */
package com.tortalio.kiosk.model.ui;

import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.utils.StringUtils;

public class DisplayModel {
    public int account_id;
    public int id;
    public String item_description;
    public String title;
    public String logo_url;

    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_url);
    }

    /**
     * Always returns null whatever logo_url holds; hasLogo checks the URL string instead.
     */
    @Deprecated
    public DBImageModel logo() {
        return null;
    }
}
