/*
 * Lazily builds one shared catalog repository that pairs a remote data source with a JSON file
 * store in the app's files directory.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import android.content.Context
import java.io.File

object FootprintTypeCatalogProvider {
    @Volatile
    private var repository: FootprintTypeCatalogRepository? = null

    internal fun getRepository(context: Context): FootprintTypeCatalogRepository {
        return repository ?: synchronized(this) {
            // Checked again inside the lock so that two threads racing past the volatile read
            // build only one repository.
            repository ?: FootprintTypeCatalogRepository(
                RetrofitFootprintTypeRemoteDataSource(),
                FileFootprintTypeCatalogStore(
                    File(context.applicationContext.filesDir, "footprint/footprint_types_v1.json")
                )
            ).also { repository = it }
        }
    }
}
