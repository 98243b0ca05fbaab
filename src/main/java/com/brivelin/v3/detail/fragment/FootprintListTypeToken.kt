/*
 * Keeps the generic list type so Gson can parse footprint upload arrays.
 */
package com.brivelin.v3.detail.fragment

import com.google.gson.reflect.TypeToken
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload

private class FootprintListTypeToken : TypeToken<List<ResponseFootprintUpload>>()
