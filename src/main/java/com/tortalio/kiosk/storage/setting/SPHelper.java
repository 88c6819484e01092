/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed getters and setters
 * for int, long, String, boolean and string-set values. Every write opens a fresh editor and ends
 * in commitOrApply, so separate calls are never batched into one edit. Overloads without a commit
 * flag pick a default: apply for removals and scalar puts, commit for putStringSet and clear.
 */
package com.tortalio.kiosk.storage.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPHelper {

    /**
     * This name is passed to getSharedPreferences on each access, so any instances built with the
     * same name read and write the same data.
     */
    private final String sharedPrefName;

    public SPHelper(String sharedPrefName) {
        this.sharedPrefName = sharedPrefName;
    }

    private SharedPreferences getSPHelper(Context context){
        // Looked up on every call rather than cached, so any Context, whether activity or
        // application, reaches the same file.
        return context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
    }

    public void remove(Context context, String key) {
        remove(context, new String[] { key });
    }

    public void remove(Context context, String key, boolean commit) {
        remove(context, new String[] { key }, commit);
    }

    public void remove(Context context, String[] keys) {
        // Defaults to apply, the asynchronous write.
        remove(context, keys, false);
    }

    public void remove(Context context, String[] keys, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        // keys must not be null, because the loop would throw NullPointerException. All listed
        // keys are removed in a single edit.
        for(String k: keys) {
            editor.remove(k);
        }
        commitOrApply(editor, commit);
    }

    public void putInt(Context context, String key, int value) {
        // Like the other scalar puts, this defaults to apply.
        putInt(context, key, value, false);
    }

    public void putInt(Context context, String key, int value, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        editor.putInt(key, value);
        commitOrApply(editor, commit);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return getSPHelper(context).getInt(key, defaultValue);
    }

    public void putLong(Context context, String key, long value) {
        putLong(context, key, value, false);
    }

    public void putLong(Context context, String key, long value, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        editor.putLong(key, value);
        commitOrApply(editor, commit);
    }

    public long getLong(Context context, String key, long defaultValue) {
        return getSPHelper(context).getLong(key, defaultValue);
    }

    public void putString(Context context, String key, String value) {
        putString(context, key, value, false);
    }

    public void putString(Context context, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        editor.putString(key, value);
        commitOrApply(editor, commit);
    }

    public String getString(Context context, String key, String defaultValue) {
        return getSPHelper(context).getString(key, defaultValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value, false);
    }

    public void putBoolean(Context context, String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        editor.putBoolean(key, value);
        commitOrApply(editor, commit);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSPHelper(context).getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        return getSPHelper(context).getStringSet(key, defaultValue);
    }

    public void putStringSet(Context context, String key, Set<String> value) {
        // Unlike the scalar puts, this defaults to commit, a synchronous write.
        putStringSet(context, key, value, true);
    }

    public void putStringSet(Context context, String key, Set<String> value, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        editor.putStringSet(key, value);
        commitOrApply(editor, commit);
    }

    public void clear(Context context) {
        // Defaults to commit, so the file is emptied on disk before the call returns.
        clear(context, true);
    }

    public void clear(Context context, boolean commit) {
        SharedPreferences.Editor editor = getSPHelper(context).edit();
        // Removes every key in this file, including identity, token and environment values, not
        // just one group.
        editor.clear();
        commitOrApply(editor, commit);
    }

    private void commitOrApply(SharedPreferences.Editor editor, boolean commit) {
        // commit blocks the calling thread until the write reaches disk and returns a success
        // flag, which is dropped here. apply updates memory at once and writes to disk in the
        // background.
        if(commit) {
            editor.commit();
        }
        else {
            editor.apply();
        }
    }
}
