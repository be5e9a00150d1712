/*
 * Converts between Java objects, JSON text and maps using Gson and org.json, reads nested values
 * by a key path, and checks a stored permission tree. Several readers return null or false on bad
 * input. toJsonArray, toJsonObject, parseStringMap, parseToMap and parseJsonTree instead let parse
 * or type errors reach the caller. hasRight reads its JSON from the preference "global_right", so
 * its result depends on what that preference holds.
 */
package com.zenvidex.dhbplugin.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：JSON 工具类
 */


public class JsonUtils {

    /**
     * Shared instance used by copy, toJson and toMap; the other methods build their own Gson.
     */
    private static Gson gson = new Gson();

    /**
     * 对象加点复制，解决对象传值的问题。
     */
    public static <T> T copy(T src) {
        if (src == null) {
            return null;
        }
        // Serializes and parses back as the runtime class, so the result shares no object
        // references with src. Fields Gson skips, such as transient ones, come back at their
        // defaults.
        return (T) gson.fromJson(gson.toJson(src), (Type) src.getClass());
    }

    /**
     * 将对象转换为 JsonArray
     */
    public static <T> JsonArray toJsonArray(Object obj) {
        Gson gson = new Gson();
        // T is erased, so obj should be a collection. A result that is not a JSON array makes
        // getAsJsonArray throw.
        JsonElement element = gson.toJsonTree(obj, new TypeToken<List<T>>() {
        }.getType());
        return element.getAsJsonArray();
    }

    public static JsonObject toJsonObject(Object obj) {
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(obj);
        // Throws when obj serializes to anything but a JSON object, for example a string, number
        // or list.
        return element.getAsJsonObject();
    }

    /**
     * 解析json中的值
     *
     * @param data 需要解析的json字符串
     * @param keys 逐层读取的key，最后一个为取值的key
     * @return json对应key中的值
     */
    public static Object getJsonValue(String data, String... keys) {
        if (data == null || keys == null || keys.length == 0) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Every key but the last must name a nested object. For data {"a":{"b":5}} and keys
            // ("a","b"), the loop steps into "a" and 5 is returned.
            for (int i = 0; i < keys.length - 1; i++) {
                if (!jsonObject.has(keys[i])) {
                    return null;
                }
                // A value that is not an object makes getJSONObject throw, and the catch turns
                // that into null.
                jsonObject = jsonObject.getJSONObject(keys[i]);
            }
            String lastKey = keys[keys.length - 1];
            if (!jsonObject.has(lastKey)) {
                return null;
            }
            // The raw org.json value is returned, such as a String, number, Boolean, JSONObject or
            // JSONArray.
            return jsonObject.get(lastKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getJsonString(String data, String... keys) {
        Object result = getJsonValue(data, keys);
        // Any value found is turned into text, e.g. 5 becomes "5" and a nested object its JSON.
        return result != null ? result.toString() : null;
    }

    /**
     * 判断json返回值是否成功
     */
    public static boolean isResponseSuccess(String data) {
        boolean flag = false;
        try {
            JSONObject json = new JSONObject(data);
            // A missing "data" object, or an "is_success" that cannot be read as a boolean, throws
            // JSONException and leaves the result false.
            flag = json.getJSONObject("data").getBoolean("is_success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static Map<String, String> parseStringMap(String jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        // Null input returns null, but text that is not a JSON object throws here.
        JsonObject obj = new JsonParser().parse(jsonObj).getAsJsonObject();
        Map<String, String> map = new HashMap<String, String>();
        Iterator<Entry<String, JsonElement>> iterator = obj.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, JsonElement> entry = iterator.next();
            // "a":"x" maps to "x" and "n":5 to "5"; a nested object or array value throws.
            map.put(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsString());
        }
        return map;
    }

    /**
     * 解析嵌套的json对象
     */
    public static Map<String, Map<String, String>> parseNestedStringMap(String jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        try {
            JsonObject obj = new JsonParser().parse(jsonObj).getAsJsonObject();
            Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
            Iterator<Entry<String, JsonElement>> iterator = obj.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, JsonElement> entry = iterator.next();
                // Each value is turned back into text and parsed as a flat map, so {"a":{"x":"1"}}
                // gives a mapped to {x:"1"}. A non-object value or deeper nesting throws, and the
                // catch makes the whole result null.
                map.put(entry.getKey(), JsonUtils.parseStringMap(entry.getValue().toString()));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> parseToMap(String json) {
        Gson gson = new GsonBuilder().create();
        // LinkedTreeMap keeps keys in document order. An object or array value throws to the
        // caller.
        Map<String, String> map = gson.fromJson(json, new TypeToken<LinkedTreeMap<String, String>>() {
        }.getType());
        return map;
    }

    public static Object fromJson(String json, Type clazz) {
        Gson gson = new GsonBuilder().create();
        Object result = null;
        try {
            // Any parse failure is caught and leaves the result null.
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            String errMgs = "json解析错误：" + e.toString();
        }

        return result;
    }

    public static <T> T fromJsonOrNull(String json, Type clazz) {
        Gson gson = new GsonBuilder().create();
        T result = null;
        try {
            // Failures yield null. The assignment to T is unchecked, so a wrong T fails only in
            // the caller.
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.toString();
        }

        return result;
    }

    public static String mapToJsonString(Map<?, ?> map) {
        JSONObject jsonObj = new JSONObject(map);
        return jsonObj.toString();
    }

    public static String toJsonStringMap(Map<String, String> map) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(map);
    }

    public static String toJsonArrayString(Map<String, String> map) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        // Wraps the one object as a one-element array, e.g. {"a":"1"} becomes [{"a":"1"}].
        buffer.append(mapToJsonString(map));
        buffer.append("]");
        return buffer.toString();
    }

    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }

    public static Map<String, Object> toMap(Object bean) {
        if (bean == null) {
            // An immutable empty map, so callers must not add to it.
            return Collections.emptyMap();
        }
        // Parsed with no element types, so numbers come back as Double (an int field 3 becomes
        // 3.0) and nested objects as maps.
        Map<String, Object> map = gson.fromJson(gson.toJson(bean), Map.class);
        return map;
    }

    /**
     * 判断用户权限
     *
     * @param context 上下文
     * @param keys    逐层读取的权限key
     */
    public static boolean hasRight(Context context, final String... keys) {
        if (context == null) {
            return false;
        }
        String rights = PreferenceUtils.getString(context, "global_right");
        if (StringUtils.isEmpty(rights)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(rights);
            // Walks the keys down the tree and stops at the first boolean. With rights
            // {"order":{"add":true}}, keys ("order","add") return true. The key "order" alone ends
            // on an object and returns false, as do a missing key and no keys at all.
            for (String key : keys) {
                Object value = jsonObject.opt(key);
                if (value == null) {
                    return false;
                }

                if (value instanceof Boolean) {
                    return ((Boolean) value).booleanValue();
                }
                // A non-boolean value is parsed again as an object. A number or plain string makes
                // this throw, so the result is false.
                jsonObject = new JSONObject(value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析 JsonArray
     */
    public static JsonArray parseJsonTree(String source) {
        JsonParser parser = new JsonParser();
        // Throws if the text is not a JSON array.
        JsonArray array = parser.parse(source).getAsJsonArray();
        return array;
    }
}
