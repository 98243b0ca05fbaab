package com.brivelin.sixfootPro.biz.spatial

import com.brivelin.core.network.NetworkResult

/** Uploads one private asset and answers its asset id. (Kotlin form of the decompiled .java, which stays out.) */
interface PrivateAssetUploader {
    suspend fun upload(request: PrivateUploadRequest): NetworkResult<String>
}
