package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkResult

/** Creates one footprint of a cloud trip through the v5 API. */
interface FootprintCreateRemoteDataSource {
    suspend fun create(userId: Long, dto: FootprintCreateV5RequestDto): NetworkResult<FootprintCreateV5ResponseDto>
}
