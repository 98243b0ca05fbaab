package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkResult

/**
 * The server's footprint type catalog (RetrofitFootprintTypeRemoteDataSource). Written from its
 * implementation: the interface was absent.
 */
interface FootprintTypeRemoteDataSource {
    suspend fun fetchCategories(): NetworkResult<List<FootprintTypeCategoryDto>>
}
