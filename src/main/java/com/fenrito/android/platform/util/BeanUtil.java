package com.fenrito.android.platform.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts beans to and from JSON with Gson (its @SerializedName names).
 */
public class BeanUtil {

    private static final Gson GSON = new Gson();

    public static <T> T convertJsonStr2Entity(String json, Class<T> entityType) {
        return GSON.fromJson(json, entityType);
    }

    public static <T> T convertArrayStr2Entitys(String jsonArray, Type listType) {
        return GSON.fromJson(jsonArray, listType);
    }

    public static JSONObject entitys2JsonObj(Object entity) {
        try {
            return new JSONObject(GSON.toJson(entity));
        } catch (JSONException e) {
            // Gson always writes an object for a bean
            throw new IllegalStateException(e);
        }
    }
}
