/*
 * Walks an object's public instance fields by reflection and builds a JSONObject. Strings, numbers
 * and booleans pass through, characters and enums become strings, arrays and collections become
 * JSONArrays, and other objects recurse. Depth grows by one per field or element. Past MAX_DEPTH,
 * values fall back to String.valueOf, which bounds recursion even on cyclic references.
 */
package com.baidu.dutube.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Dumps a bean's public fields as JSON (for toString()).
 */
public class JsonUtils {

    private static final int MAX_DEPTH = 8;

    public static JSONObject toJson(Object bean) throws JSONException {
        return toObject(bean, 0);
    }

    private static JSONObject toObject(Object bean, int depth) throws JSONException {
        JSONObject json = new JSONObject();
        // getFields lists public fields, inherited ones included, so private state never appears.
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                json.put(field.getName(), toValue(field.get(bean), depth + 1));
            } catch (IllegalAccessException e) {
                // Keeps the key present with a null value rather than dropping it.
                json.put(field.getName(), JSONObject.NULL);
            }
        }
        return json;
    }

    private static Object toValue(Object value, int depth) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        // Comes after the scalar checks so plain values keep their type at any depth. An object
        // reached at depth 9 is written as its toString.
        if (depth > MAX_DEPTH) {
            return String.valueOf(value);
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toValue(Array.get(value, i), depth + 1));
            }
            return array;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toValue(item, depth + 1));
            }
            return array;
        }
        return toObject(value, depth);
    }
}
