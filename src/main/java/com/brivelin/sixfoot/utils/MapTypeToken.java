/*
 * Gson TypeToken subclass capturing Map<String, T> for JsonUtils map serialization.
 */
package com.brivelin.sixfoot.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class MapTypeToken<T> extends TypeToken<Map<String, T>> {
}
