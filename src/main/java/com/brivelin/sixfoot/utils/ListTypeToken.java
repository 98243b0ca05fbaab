/*
 * Gson TypeToken subclass capturing List<T> for JsonUtils list serialization.
 */
package com.brivelin.sixfoot.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ListTypeToken<T> extends TypeToken<List<T>> {
}
