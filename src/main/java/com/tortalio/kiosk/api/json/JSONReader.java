/*
 * Null-tolerant helpers that read values out of org.json objects and arrays, returning a default
 * instead of throwing. Accessors check for a null container and, for arrays, an index outside 0 to
 * length-1 before reading, and most turn any exception into the default. Overloads without a
 * default delegate with an empty string, 0, false or null. The list helpers build on the
 * single-element readers.
 */
package com.tortalio.kiosk.api.json;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * helper class to read json data
 */
public class JSONReader {

    /**
     * Text that parses as either a JSON object or a JSON array gives true; null, empty or any
     * other text gives false.
     */
    public static boolean isValidJSON(String result) {
        if (TextUtils.isEmpty(result)) return false;
        JSONObject jsonObject = getJSONObject(result);
        if (jsonObject == null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(result);
            } catch (JSONException e) {
            }
            return jsonArray != null;
        }
        return jsonObject != null;
    }

    /**
     * A null object, a missing key or a JSON null all give an empty string.
     */
    public static String getString(JSONObject jsonObject,
                                   String key) {
        return getString(jsonObject, key, "");
    }

    public static String getString(JSONObject jsonObject,
                                   String key,
                                   String defaultValue) {
        return getString(jsonObject, key, defaultValue, false);
    }

    public static String getString(JSONObject jsonObject,
                                   String key,
                                   String defaultValue,
                                   boolean isOrDefault) {
        // With isOrDefault, an empty value also becomes defaultValue. Either way the text "null",
        // in any case, becomes defaultValue, which is how optString reports a JSON null. With
        // default "x", {"k":""} gives "" when isOrDefault is false and "x" when it is true, and
        // {"k":null} gives "x" both ways.
        if (jsonObject == null) return defaultValue;
        String result = defaultValue;
        try {
            if (isOrDefault) {
                result = jsonObject.optString(key, defaultValue);
                if (result == null || TextUtils.isEmpty(result)) {
                    return defaultValue;
                }
            } else {
                result = jsonObject.optString(key, defaultValue);
            }
            return "null".equalsIgnoreCase(result) ? defaultValue : result;
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static String getString(JSONArray jsonArray,
                                   int position) {
        return getString(jsonArray, position, "");
    }

    public static String getString(JSONArray jsonArray,
                                   int position,
                                   String defaultValue) {
        // Unlike the object version, there is no "null" check here, so a "null" string element is
        // returned as is.
        if (jsonArray == null || position < 0 || position >= jsonArray.length()) return defaultValue;
        try {
            return jsonArray.optString(position, defaultValue);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static int getInt(JSONArray jsonArray,
                             int position) {
        return getInt(jsonArray, position, 0);
    }

    public static int getInt(JSONArray jsonArray,
                             int position,
                             int defaultValue) {
        if (jsonArray == null || position < 0 || position >= jsonArray.length()) return defaultValue;
        try {
            // An element that cannot be read as a number gives defaultValue.
            return jsonArray.optInt(position, defaultValue);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static boolean getBoolean(JSONObject jsonObject,
                                     String key) {
        return getBoolean(jsonObject, key, false);
    }

    public static boolean getBoolean(JSONObject jsonObject,
                                     String key,
                                     boolean defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.optBoolean(key, defaultValue);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static long getLong(JSONObject jsonObject,
                               String key) {
        return getLong(jsonObject, key, 0);
    }

    public static long getLong(JSONObject jsonObject,
                               String key,
                               long defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.optLong(key, defaultValue);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static int getInt(JSONObject jsonObject,
                             String key) {
        return getInt(jsonObject, key, 0);
    }

    public static int getInt(JSONObject jsonObject,
                             String key,
                             int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.optInt(key, defaultValue);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static double getDouble(JSONObject jsonObject, String key) {
        return getDouble(jsonObject, key, 0);
    }

    public static double getDouble(JSONObject jsonObject,
                                   String key,
                                   double defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.optDouble(key, defaultValue);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(String result) {
        return getJSONObject(result, null);
    }

    /**
     * Empty text, or text that is not a JSON object, yields defaultValue.
     */
    public static JSONObject getJSONObject(String result, JSONObject defaultValue) {
        if (!TextUtils.isEmpty(result)) {
            try {
                return new JSONObject(result);
            } catch (Exception ignore) {
            }
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        return getJSONObject(jsonObject, key, null);
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        try {
            // A key that exists but holds something other than an object makes getJSONObject
            // throw; the catch turns that into defaultValue.
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getJSONObject(key);
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static String[] getStrArr(JSONArray jsonArray) {
        // Returns null, not an empty array, for a null or empty JSONArray; each element is read
        // with an empty-string default, so positions map one to one.
        if (jsonArray == null || jsonArray.length() <= 0) return null;
        int size = jsonArray.length();
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = getString(jsonArray, i, "");
        }
        return values;
    }

    public static JSONObject getJSONObject(JSONArray jsonArray, int position) {
        return getJSONObject(jsonArray, position, null);
    }

    /**
     * An element that is not an object gives defaultValue.
     */
    public static JSONObject getJSONObject(JSONArray jsonArray, int position, JSONObject defaultValue) {
        if (jsonArray == null || position < 0 || position >= jsonArray.length()) return defaultValue;
        try {
            return jsonArray.getJSONObject(position);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONArray jsonArray, int position) {
        return getJSONArray(jsonArray, position, null);
    }

    public static JSONArray getJSONArray(JSONArray jsonArray, int position, JSONArray defaultValue) {
        // An element that is not an array gives defaultValue.
        if (jsonArray == null || position < 0 || position >= jsonArray.length()) return defaultValue;
        try {
            return jsonArray.getJSONArray(position);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(String result) {
        if (TextUtils.isEmpty(result)) return null;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result);
        } catch (JSONException e) {
            // Unlike the other readers, a parse failure prints its stack trace before null is
            // returned.
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        return getJSONArray(jsonObject, key, null);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        try {
            // A key holding a value that is not an array yields defaultValue rather than an error.
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.getJSONArray(key);
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    /**
     * A missing key, or a value that is not an array, gives an empty list.
     */
    public static ArrayList<Integer> getIntArray(JSONObject jsonObject, String key) {
        return getIntArray(getJSONArray(jsonObject, key));
    }

    /**
     * Always returns a list, empty when the array is missing or empty. Every position is kept, and
     * an element that is not a number becomes 0, so [1,"x",3] gives [1,0,3].
     */
    public static ArrayList<Integer> getIntArray(JSONArray jsonArray) {
        ArrayList<Integer> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                int data = getInt(jsonArray, i);
                list.add(data);
            }
        }
        return list;
    }

    public static ArrayList<String> getStringArray(JSONObject jsonObject, String key) {
        return getStringArray(getJSONArray(jsonObject, key));
    }

    /**
     * Always returns a list; blank elements are dropped and the rest trimmed, so positions can
     * shift: ["a"," ","b "] gives ["a","b"].
     */
    public static ArrayList<String> getStringArray(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<String>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                String data = getString(jsonArray, i);
                if (data != null && !TextUtils.isEmpty(data) && !data.trim().isEmpty()) {
                    list.add(data.trim());
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a missing or empty array. Otherwise every position is kept untrimmed, with
     * an empty-string default, so [" a",""] gives [" a",""].
     */
    public static String[] getStringArrayFromJsonArray(JSONObject jsonObject, String key) {
        JSONArray jsonArray = getJSONArray(jsonObject, key);
        if (jsonArray == null || jsonArray.length() <= 0) return null;
        int size = jsonArray.length();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = getString(jsonArray, i);
        }
        return array;
    }

}
