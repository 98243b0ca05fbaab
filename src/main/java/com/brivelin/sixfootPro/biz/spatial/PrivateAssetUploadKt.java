/*
 * Holds one Gson Type for a list of CompletedPartDto. It is built once at class load and handed
 * out through a getter.
 */
package com.brivelin.sixfootPro.biz.spatial;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class PrivateAssetUploadKt {
    /**
     * The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson can
     * read each list element as a CompletedPartDto.
     */
    public static final Type completedPartsListType = new TypeToken<List<? extends CompletedPartDto>>() {
    }.getType();

    public static final Type getCompletedPartsListType() {
        return completedPartsListType;
    }
}
