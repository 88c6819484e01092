/*
 * Describes one cached web resource for an account: its download state as text, the file it is
 * stored in, and a JSON content column holding its download time. getState turns the stored text
 * into a State value, getFile places the file by account and name, and getContent parses the JSON
 * once and caches it. Content.toString produces the JSON to store back, filling in a download time
 * when none is set.
 */
package com.tortalio.kiosk.model.db;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DBWebCacheModel {
    public int id;
    public int accountId;
    public String name;
    public String url;
    public String state;
    public String content;

    public State getState() {
        return State.getByState(state);
    }

    public File getFile(Context c) {
        return new File(FileUtils.getWebCacheDir(c, accountId), name);
    }

    public boolean isOffline(File file) {
        // A file that does not exist has length zero, so it counts as not available offline, just
        // like an empty file.
        return file.length() > 0;
    }

    private Content mContent;

    public Content getContent() {
        if (mContent == null) {
            mContent = Content.parse(content);
        }
        return mContent;
    }

    @Override
    public String toString() {
        return "DBWebCacheModel{" +
                "id=" + id +
                ", accountId=" + accountId +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", state='" + state + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public static enum State {
        INIT("init"),
        DOWNLOADING("downloading"),
        DOWNLOADED("downloaded"),
        FAILED("failed"),
        ERROR("error"),
        NA("na");

        public final String name;

        State(String name) {
            this.name = name;
        }

        public static State getByState(String state) {
            return getByState(state, NA);
        }

        /**
         * Matching ignores case, so "Downloaded" gives DOWNLOADED; null, empty or unknown text
         * such as "paused" gives defaultState, which the one-argument form sets to NA.
         */
        public static State getByState(String name, State defaultState) {
            if (!TextUtils.isEmpty(name)) {
                for (State e : State.values()) {
                    if (name.equalsIgnoreCase(e.name)) {
                        return e;
                    }
                }
            }
            return defaultState;
        }
    }

    public static class Content {
        private JSONObject jObj;
        public long downloading_time;

        public static Content parse(String json) {
            Content content = new Content();
            content.jObj = JSONReader.getJSONObject(json);
            content.downloading_time = JSONReader.getLong(content.jObj, "downloading_time");
            return content;
        }

        @Override
        public String toString() {
            if (jObj == null) {
                jObj = new JSONObject();
            }
            try {
                // A downloading_time below 1 means none was recorded, so the current time in
                // milliseconds is stored instead; any other keys in the parsed object are kept as
                // they were.
                jObj.put("downloading_time", (downloading_time < 1 ? System.currentTimeMillis() : downloading_time));
            } catch (JSONException e) {
            }
            return jObj.toString();
        }
    }
}
