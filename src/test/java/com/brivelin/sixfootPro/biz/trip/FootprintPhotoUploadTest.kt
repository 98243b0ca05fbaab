package com.brivelin.sixfootPro.biz.trip

import com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.server.SixfootServer
import com.qiniu.android.storage.UploadManager
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * A photo footprint reaches the server: the footprint uploads (FootprintUploadTask2, ProUploadFootprintTaskQINIU)
 * ask for an upload token for the bucket and key and post the file with it; the server stores the bytes under that key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FootprintPhotoUploadTest {
    @Test
    fun photoIsStoredUnderItsKey() {
        val server = SixfootServer.startForApp()
        val photo = File.createTempFile("footprint", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val client = OkHttpClient.Builder().addInterceptor(SixfootRetrofit.CacheInterceptor).build()

        signIn(server.store, "walker")
        assertTrue(ProUploadFootprintTaskQINIU.uploadToQiniu(client, UploadManager(), photo, "fp/1.jpg", "image-sixfoot"))
        assertArrayEquals(photo.readBytes(), server.store.getObject("image-sixfoot/fp/1.jpg")!!.bytes)
    }
}
