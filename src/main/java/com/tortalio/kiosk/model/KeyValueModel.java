/*
 * A mutable pair of public strings, key and value.
 */
package com.tortalio.kiosk.model;

public class KeyValueModel {
    public String key;
    public String value;

    public KeyValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
