/*
 * Gson TypeToken that captures ResponseBase<ResponseFootprintUpload>, so the footprint create
 * reply parses with its generic data type; it also keeps the task that built it.
 */
package com.brivelin.sixfootPro.biz.trip;

import com.google.gson.reflect.TypeToken;
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class FootprintUploadTypeToken extends TypeToken<ResponseBase<ResponseFootprintUpload>> {
    final FootprintUploadTask2 outerTask;

    FootprintUploadTypeToken(FootprintUploadTask2 task) {
        this.outerTask = task;
    }

}
