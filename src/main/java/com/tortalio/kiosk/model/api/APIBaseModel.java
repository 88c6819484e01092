/*
 * Common base for API response models: the constructor parses the raw response text once, reads
 * the shared status and error fields, and then calls the subclass hook. Subclasses read their own
 * payload from jResult inside parse().
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

/**
 * @summary API base model
 */
abstract class APIBaseModel {
    public String status;
    public int status_code;
    public String error;
    public int error_code;
    public String message;
    public final JSONObject jResult;

    public APIBaseModel(String result, boolean parseResult) {
        jResult = JSONReader.getJSONObject(result);
        status = JSONReader.getString(jResult, "status");
        status_code = JSONReader.getInt(jResult, "status_code");
        error = JSONReader.getString(jResult, "error");
        error_code = JSONReader.getInt(jResult, "error_code");
        message = JSONReader.getString(jResult, "message");
        // parse() runs inside the superclass constructor, before subclass field initializers. Any
        // initializer on a subclass field would therefore overwrite what parse() set.
        if (parseResult) {
            parse();
        }
    }

    protected abstract void parse();
}
