/*
 * Tracks the progress of one download, namely its state code, percentage, error text and last
 * update time, and converts it to and from JSON whose keys match the field names. infoAsJson
 * writes the same keys that parse reads, so its output can be fed back through parse or the static
 * update.
 */
package com.tortalio.kiosk.model.db;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfoModel {
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int DOWNLOADING_FAILED = 3;

    public int download_state;
    public int percentage;
    public String error;
    public long last_updated;

    public static DownloadInfoModel parse(String json) {
        JSONObject jObj = JSONReader.getJSONObject(json);
        DownloadInfoModel info = new DownloadInfoModel();
        info.download_state = JSONReader.getInt(jObj, "download_state");
        info.percentage = JSONReader.getInt(jObj, "percentage");
        info.error = JSONReader.getString(jObj, "error");
        info.last_updated = JSONReader.getLong(jObj, "last_updated");
        return info;
    }

    /**
     * Does nothing for a null target; otherwise copies each parsed value into the existing object,
     * including the stored last_updated rather than the current time.
     */
    public static void update(DownloadInfoModel info, String json) {
        if (info == null) return;
        DownloadInfoModel parsed = parse(json);
        info.update(parsed.download_state, parsed.percentage, parsed.error, parsed.last_updated);
    }

    public void update(int download_state, int percentage, String error) {
        update(download_state, percentage, error, System.currentTimeMillis());
    }

    public void update(int download_state, int percentage, String error, long last_updated) {
        this.download_state = download_state;
        // A negative percentage keeps the previous value, so update(DOWNLOADING_FAILED, -1,
        // "timeout") records the failure without losing the progress reached.
        if (percentage >= 0) {
            this.percentage = percentage;
        }
        this.error = error;
        this.last_updated = last_updated;
    }

    public String infoAsJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.accumulate("download_state", download_state);
            jObj.accumulate("percentage", percentage);
            jObj.accumulate("error", error);
            jObj.accumulate("last_updated", last_updated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }
}
