/*
 * Plain data holder for a menu section row of an account, with an icon file id and raw content
 * text.
 */
package com.tortalio.kiosk.model.db;

import com.tortalio.kiosk.model.DBIdModel;

public class DBMenuSectionModel extends DBIdModel {
    public int account_id;
    public String slug;
    public String name;
    public int icon_file_id;
    public String content;
    public String activated_at;
}
