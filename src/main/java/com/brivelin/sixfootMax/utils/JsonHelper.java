/*
 * JSON helpers built on one shared Gson instance and on org.json. Single fields are read with
 * getJsonString and getJsonInt, whole documents with the fromJson family, bundled text with
 * readAssetFile, and objects are written back with the toJson and mapToJson methods. Most parse
 * and map methods catch failures and return null, while fromJsonList and the plain toJson calls
 * let Gson exceptions reach the caller.
 */
package com.brivelin.sixfootMax.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {

    /**
     * Default-configured Gson used by all the Gson-based methods here except toPrettyJson.
     */
    public final static Gson GSON = new Gson();

    /**
     * Three outcomes: null when s is null or empty, when parsing fails or when the key is absent;
     * "" when the field name appears nowhere in the raw text; otherwise the value as text, so a
     * number 5 comes back as "5". The contains test is on raw text, so a name found only inside a
     * value still goes on to parsing.
     */
    public static String getJsonString(String s, String field) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (!s.contains(field)) {
            return "";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            return jsonObject.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Anything getJsonString cannot give as a decimal int yields 0: null and "" both make parseInt
     * throw NumberFormatException, as does "12.5".
     */
    public static int getJsonInt(String json, String key) {
        try {
            return Integer.parseInt(getJsonString(json, key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the asset as UTF-8 line by line; readLine drops line terminators, so "a\nb" comes back
     * as "ab". On an IOException the text read so far, possibly "", is returned, and the reader is
     * closed in finally either way.
     */
    public static String readAssetFile(Context context, String fileName) {
        String Result = "";
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Result = builder.toString();
        return Result;
    }

    /**
     * Any parse failure returns null without logging; Gson itself also returns null for null or
     * empty input.
     */
    public static <T> T fromJson(String response, Class<T> classType) {
        try {
            return GSON.fromJson(response, classType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a full Type, e.g. from a TypeToken for a generic list, so element types survive
     * erasure; failures are printed and return null.
     */
    public static <T> T fromJsonType(String response, Type needType) {
        try {
            return GSON.fromJson(response, needType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将字符串解析为列表
     */
    public static List<?> fromJsonList(String json, Type type) {
        // No try/catch here: malformed input throws Gson's JsonSyntaxException to the caller, and
        // the elements have whatever type the given Type describes.
        List<?> list = GSON.fromJson(json, type);
        return list;
    }

    /**
     * 将字符串按指定类型解析为map
     */
    public static HashMap<String, Object> fromJsonToMap(String json, Type type) {
        // The caller's Type decides what Gson builds; if it is not a HashMap the assignment throws
        // ClassCastException, which is caught and turns into null.
        try {
            HashMap<String, Object> dataSet = GSON.fromJson(json, type);
            return dataSet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串解析为map
     */
    public static HashMap<String, Object> fromJsonToHashMap(String json) {
        // With Object values, Gson maps JSON numbers to Double, objects to LinkedTreeMap and
        // arrays to ArrayList, so {"n":1} yields 1.0.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        try {
            HashMap<String, Object> dataSet = GSON.fromJson(json, type);
            return dataSet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 传递对象，变成json字符串
     */
    public static <E> String toJsonString(E e) {
        String json = GSON.toJson(e);
        return json;
    }

    //传递一个List对象，举例：List<String> list
    public static String toJsonStringList(List<String> list) {
        String json = GSON.toJson(list);
        return json;
    }

    //返回一个Json数组
    public static <E> String toJsonList(List<E> list) {
        String json = GSON.toJson(list);
        return json;
    }

    // 使用单独配置的 GsonBuilder 序列化对象
    public static <E> String toPrettyJson(E e) {
        // Builds a new pretty-printing Gson on each call instead of using GSON, so the output is
        // indented and the builder cost is paid every time.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(e);
    }

    public static String mapToJson(Map<?, ?> map) {
        try {
            String json = GSON.toJson(map);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String mapToJsonWithType(Map<?, ?> map, Type type) {
        try {
            // The Type tells Gson which declared type to serialise map as; any exception from Gson
            // is printed and null returned.
            String json = GSON.toJson(map, type);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
