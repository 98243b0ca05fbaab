/*
 * Gson TypeToken subclass capturing List<Map<String, T>> for JsonUtils serialization.
 */
package com.brivelin.sixfoot.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

final class MapListTypeToken<T> extends TypeToken<List<Map<String, T>>> {
}
