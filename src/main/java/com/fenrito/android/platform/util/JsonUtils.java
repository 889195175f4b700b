package com.fenrito.android.platform.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * JSONObject.put without the checked exception, which only a null key or a non-finite number
     * raise; such a value is left out.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
