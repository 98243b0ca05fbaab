package com.brivelin.sixfoot.server

import com.brivelin.sixfoot.http.service.IServiceUser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's own profile service (IServiceUser) against the server stand-in: what the user stores
 * (nickname, avatar) comes back in the profile, and a guest is refused with the code's error shape.
 */
class ServerRoundTripTest {
    private val server = SixfootServer().start()
    private val http = OkHttpClient()

    @After
    fun stop() = server.stop()

    private fun userService(session: String?): IServiceUser = Retrofit.Builder()
        .baseUrl(server.baseUrl)
        .client(http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { session?.let { header("Cookie", "sessionid=$it") } }.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()
        .create(IServiceUser::class.java)

    @Test
    fun profileStoredThroughTheServiceIsReadBack() {
        val (userId, session) = synchronized(server.store) {
            server.store.createUser("walker").let { it.id to server.store.newSession(it) }
        }
        val api = userService(session)

        assertTrue(api.updateNickname("Hiker").toBlocking().single().success)
        val photo = byteArrayOf(1, 2, 3, 4)
        val uploaded = api.uploadAvatar(photo.toRequestBody("image/jpeg".toMediaType())).toBlocking().single()
        val profile = api.getInfoByUserId(userId.toString()).toBlocking().single().data.userprofile

        assertEquals("Hiker", profile.nickname)
        assertEquals(uploaded.data.avatar_url, profile.avatar_url)
        val stored = http.newCall(Request.Builder().url(profile.avatar_url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(photo, stored)
    }

    @Test
    fun guestIsAskedToLogIn() {
        val answer = userService(null).updateNickname("Hiker").toBlocking().single()

        assertFalse(answer.success)
        assertEquals("login_required", answer.error)
    }
}
