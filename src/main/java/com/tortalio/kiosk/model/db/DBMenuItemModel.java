/*
 * Links a product to a menu and a menu section of an account. menu_tag_ids holds tag ids as CSV
 * text, which getMenuTagIds turns into a list.
 */
package com.tortalio.kiosk.model.db;

import com.tortalio.kiosk.model.DBIdModel;
import com.tortalio.kiosk.utils.StringUtils;

import java.util.ArrayList;

public class DBMenuItemModel extends DBIdModel {
    public int account_id;
    public int menu_id;
    public int menu_section_id;
    public int product_id;
    public String content;
    public String activated_at;

    public String menu_tag_ids;

    private ArrayList<Integer> menuTagIds;

    /**
     * Parses menu_tag_ids once and caches the list, so later edits to the string are not seen.
     */
    public ArrayList<Integer> getMenuTagIds() {
        if (menuTagIds == null) {
            menuTagIds = StringUtils.getCSVToIntArray(menu_tag_ids);
        }
        return menuTagIds;
    }
}
