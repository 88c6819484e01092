/*
 * Plain holder of four strings describing an app mode entry, with no logic.
 */
package com.tortalio.kiosk.model.db;

public class DBAppModeModel {
    public String type;
    public String label;
    public String appMode;
    public String url;
}
