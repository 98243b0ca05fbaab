/*
 * Captures the full generic type ResponseBase<ResponseFootprintUpload> as a Gson TypeToken, so the
 * parsed data field is typed rather than a generic map.
 */
package com.brivelin.sixfootPro.biz.trip;

import com.google.gson.reflect.TypeToken;
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class FootprintUploadResponseType extends TypeToken<ResponseBase<ResponseFootprintUpload>> {
    final FootprintUploadTask task;

    FootprintUploadResponseType(FootprintUploadTask footprintUploadTask) {
        this.task = footprintUploadTask;
    }
}
