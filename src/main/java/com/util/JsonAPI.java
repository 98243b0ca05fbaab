/*
 * Turns org.json objects into instances of a given class. It serializes each object to a string
 * and lets Gson bind it. Arrays become lists in element order.
 */
package com.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonAPI {

    public static <T> T fromJson(Class<T> clazz, JSONObject jsonobject) throws Exception {
        Gson gson = new Gson();
        String jsonStr = jsonobject.toString();
        return gson.fromJson(jsonStr, clazz);
    }

    public static <T> List<T> fromJsonArray(Class<T> clazz, JSONArray jsonarray) throws Exception {
        List<T> list = new ArrayList<T>();
        for(int i=0; i<jsonarray.length(); i++){
            // getJSONObject throws if an element is not a JSON object, which aborts the whole
            // list.
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            list.add( fromJson(clazz, jsonobject) );
        }
        return list;
    }
}
