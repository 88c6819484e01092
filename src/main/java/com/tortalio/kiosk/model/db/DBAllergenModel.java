/*
 * Plain data holder for an allergen row of an account, with no behaviour of its own.
 */
package com.tortalio.kiosk.model.db;

import com.tortalio.kiosk.model.DBIdModel;

public class DBAllergenModel extends DBIdModel {
    public int account_id;
    public String slug;
    public String name;
    public String content;
}
