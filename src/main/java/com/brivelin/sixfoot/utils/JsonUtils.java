/*
 * Static JSON helpers built around one shared JsonParser and one shared Gson. The Gson is built
 * lazily with null fields written out and Java field names kept as they are, unless another Gson
 * was set with setGson. The parse helpers throw when the text is not the expected shape. The
 * serialize helpers return null instead of throwing. jsonArrayToMapList uses org.json rather than
 * Gson.
 */
package com.brivelin.sixfoot.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils
{
    private final static JsonParser PARSER = new JsonParser();
    private static Gson gson = null;


    /**
     * 替换gson
     * @param gson gson对象
     */
    public static void setGson(Gson gson) {
        JsonUtils.gson = gson;
    }

    /**
     * 或取json对象 可用于自定义对象映射
     * @return gson对象
     */
    public static Gson getGson() {
        // Built only on first use, so a Gson passed earlier to setGson is used as given and never
        // rebuilt.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            gson = builder.create();
        }

        return gson;
    }


    /**
     * A primitive is returned as its string and an object or array as its JSON text. For example,
     * {"a":1} gives "1" and {"a":{"b":2}} gives {"b":2}. A missing key, a JSON null or a top level
     * that is not an object gives null.
     */
    public static String getJsonField(String json, String key)
    {
        JsonElement element = PARSER.parse(json);
        if (element.isJsonObject()) {
            element = element.getAsJsonObject().get(key);
            if (element != null) {
                if (element instanceof JsonPrimitive) {
                    return element.getAsString();
                }
                else if (element instanceof JsonNull) {
                    return null;
                }
                else {
                    return element.toString();
                }
            }
        }
        return null;
    }

    /**
     * 解析一个Json对象
     * @param json json字符串
     * @return JsonObject
     */
    public static JsonObject parseObject(String json)
    {
        // getAsJsonObject throws IllegalStateException when the text parses to something other
        // than an object. parseArray behaves the same way for arrays.
        return PARSER.parse(json).getAsJsonObject();
    }

    /**
     * 解析一个Json数组
     * @param json json字符串
     * @return JsonArray
     */
    public static JsonArray parseArray(String json)
    {
        return PARSER.parse(json).getAsJsonArray();
    }

    /**
     * 反序列化
     * @param json json数据
     * @param clazz 对象类型
     * @return 泛型对象
     */
    public static <T> T fromJson(final String json, final Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /**
     * 反序列化数组对象
     * @param json json数据
     * @param clazz 对象类型
     * @return List<T>
     */
    public static <T> List<T> fromJsonList(final String json, final Class<T> clazz) {
        JsonElement element = PARSER.parse(json);
        // Each element is converted on its own with the same Gson. Top-level text that is not an
        // array returns null rather than an empty list.
        if (element.isJsonArray()) {
            Gson gson = getGson();
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            List<T> list = new ArrayList<T>(size);
            for (int i = 0; i < size; ++i) {
                list.add(gson.fromJson(array.get(i), clazz));
            }
            return list;
        }
        return null;
    }

    /**
     * 序列化
     * @param obj 对象
     * @return json
     */
    public static String toJson(final Object obj) {
        try {
            // Any exception from Gson is printed and turned into a null return. The three methods
            // below do the same.
            return getGson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把列表序列化为json
     * @param list 列表
     * @return 列表的json数据
     */
    public static <T> String listToJson(final List<T> list) {
        try {
            return getGson().toJson(list, new ListTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把Map序列化为json
     * @param map 需要序列化的map
     * @return map对应的json
     */
    public static <T> String mapToJson(Map<String, T> map) {
        try {
            return getGson().toJson(map, new MapTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 序列化mapList
     * @param mapList 列表
     * @return map.list对应的json
     */
    public static <T> String mapListToJson(List<Map<String,T>> mapList) {
        try {
            return getGson().toJson(mapList, new MapListTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 把jsonArray 解析成 mapList
     * @param jsonArray jsonArray
     * @param <T> t
     * @return map.list
     * @throws JSONException jsonException
     */
    public static <T> List<HashMap<String, T>> jsonArrayToMapList(String jsonArray) throws JSONException {
        List<HashMap<String, T>> list = new ArrayList<HashMap<String, T>>();
        final JSONArray json = new JSONArray(jsonArray);
        if (json.length() >= 0) {
            for (int i = 0, len = json.length(); i < len; ++i) {
                // getJSONObject throws JSONException if any element is not an object, so one bad
                // entry fails the whole call.
                final JSONObject j = json.getJSONObject(i);

                HashMap<String, T> map = new HashMap<>();
                Iterator<String> iterator = j.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are kept as org.json returns them and the cast is unchecked. A wrong
                    // T fails only where a value is later read.
                    map.put(key, (T)j.get(key));
                }

                list.add(map);
            }
        }

        return list;
    }
}
