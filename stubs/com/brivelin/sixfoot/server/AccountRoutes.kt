/*
 * Part of the stand-in server (see SixfootServer): accounts. Phone sign-up with SMS codes (the code
 * is "sent" to the server log and kept in ServerStore.smsCodes, there being no SMS gateway here),
 * email sign-up, sessions (Cookie sessionid=...) and tokens, logout, profile, avatar, follow lists
 * and the user views of IServiceLogin, IServiceUser (both generations) and v2.APIService.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object AccountRoutes {
    private const val CODE_LIFETIME_SECONDS = 600L

    fun install(server: SixfootServer) {
        val store = server.store

        // ---- tokens and SMS codes (IServiceLogin) ----
        server.get("api/v3/token/gen/") { req ->
            // A guest gets a token too: the SMS request is signed from it before any account exists.
            val token = store.randomHex(24)
            store.tokens[token] = req.user?.id ?: 0L
            Json.ok(mapOf("token" to token))
        }
        server.post("api/v3/token/verify/") { req -> Json.ok(mapOf("token" to store.newToken(req.requireUser()))) }
        server.post("verification_code/sms/send2/") { req ->
            val phone = req.requireField("phone_number")
            req.requireField("token")
            if (!phone.all { it.isDigit() } || phone.length < 5) throw ApiError(400, "form_valid_failed", "phone_number: 手机号码无效")
            val codeId = store.randomHex(8)
            val code = store.randomDigits(6)
            store.smsCodes[codeId] = ServerStore.SmsCode(phone, code, store.now() + CODE_LIFETIME_SECONDS)
            println("[sixfoot-server] SMS code for $phone (${req.field("source").orEmpty()}): $code")
            Json.ok(mapOf("code_id" to codeId))
        }
        server.post("client2/phone_number/register/") { req ->
            val phone = checkCode(store, req)
            val user = store.users.values.firstOrNull { it.phone == phone }
                ?: store.createUser("sixfoot_" + phone.takeLast(4)).also { it.phone = phone }
            val session = store.newSession(user)
            Reply.json(Json.ok(mapOf("session_id" to session)), headers = sessionCookie(session))
        }
        server.post("client2/phone_number/auth_token/") { req ->
            val phone = checkCode(store, req)
            val user = store.users.values.firstOrNull { it.phone == phone }
                ?: throw ApiError(404, "form_valid_failed", "phone_number: 该手机号未注册")
            Json.ok(mapOf("token" to store.newToken(user)))
        }
        server.post("client2/phone_number/bind/") { req ->
            val user = req.requireUser()
            val phone = checkCode(store, req)
            if (store.users.values.any { it.phone == phone && it.id != user.id }) {
                throw ApiError(409, "form_valid_failed", "phone_number: 该手机号已绑定其他账号")
            }
            user.phone = phone
            Json.ok(mapOf("token" to store.newToken(user)))
        }
        server.post("client2/account/reset_password/") { req ->
            val user = store.tokens[req.requireField("token")]?.let { store.users[it] }
                ?: throw ApiError(403, "permission_deny", "token 无效")
            user.password = checkPasswords(req.requireField("password"), req.requireField("password2"))
            Json.ok(mapOf("token" to store.newToken(user)))
        }
        server.post("client2/create_account/") { req ->
            val user = req.requireUser()
            user.password = checkPasswords(req.requireField("password"), req.requireField("password2"))
            Json.ok()
        }
        server.post("client2/register/") { req ->
            val email = req.requireField("email")
            val nickname = req.requireField("nickname")
            val password = checkPasswords(req.requireField("password1"), req.requireField("password2"))
            if (!email.contains('@')) throw ApiError(400, "form_valid_failed", "email: 邮箱地址无效")
            if (store.users.values.any { it.email.equals(email, ignoreCase = true) }) {
                throw ApiError(409, "form_valid_failed", "email: 该邮箱已注册")
            }
            val user = store.createUser(nickname).also { it.email = email; it.password = password }
            val session = store.newSession(user)
            Reply.json(Json.okFlat(*loginFields(store, user, session)), headers = sessionCookie(session))
        }
        server.get("client2/is_login/") { req ->
            val user = req.user
            if (user == null) {
                Json.obj("success" to false)
            } else {
                Json.obj(
                    "success" to true,
                    "token" to store.newToken(user),
                    "is_bound_phone_number" to user.phone.isNotEmpty(),
                    "binded_phone_number" to user.phone,
                    "binded_lvye" to false,
                )
            }
        }
        server.post("client2/account/logout/") { req ->
            val user = req.requireUser()
            store.sessions.values.removeIf { it == user.id }
            store.tokens.values.removeIf { it == user.id }
            JsonPrimitive("ok")
        }
        server.post("api/v3/user/me/delete/") { req ->
            val user = req.requireUser()
            store.sessions.values.removeIf { it == user.id }
            store.tokens.values.removeIf { it == user.id }
            store.users.remove(user.id)
            store.trips.values.removeIf { it.ownerId == user.id }
            store.footprints.values.removeIf { it.ownerId == user.id }
            JsonPrimitive("ok")
        }
        // The push client's registration, sent encrypted after sign-in (IServiceIm.registerGeTuiToServer): this
        // server sends no pushes, so it is taken and nothing is kept.
        server.post("api/v3/user/register/jpush/") { req ->
            req.requireUser()
            req.requireField("data")
            Json.ok("")
        }
        // The unseen notices per notice type (IServiceIm.getRemind, RemindBean): this server sends no notices, so
        // there is no type with any.
        server.get("api/v3/notice/") { req ->
            req.requireUser()
            Json.ok(emptyList<Any>())
        }

        // ---- the signed-in user ----
        server.post("client2/user/") { req -> Json.ok(userInfo(store, req.requireUser(), req.sessionId)) }
        server.get("api/v3/user/me/") { req ->
            Json.ok(mapOf("userprofile" to profile(store, req.requireUser(), null)))
        }
        server.get("api/v3/user/stat/") { req ->
            val user = req.requireUser()
            Json.ok(
                mapOf(
                    "trip" to mapOf(
                        "own_count" to store.trips.values.count { it.ownerId == user.id },
                        "collect_count" to store.trips.values.count { user.id in it.collectedBy },
                        "participate_count" to 0,
                    ),
                )
            )
        }
        server.post("client2/account/update_profile/") { req -> updateProfile(req); Json.ok(userInfo(store, req.requireUser(), null)) }
        server.post("api/v3/user/profile/update/") { req -> updateProfile(req); Json.ok() }
        server.post("api/v3/user/nickname/update/") { req -> updateProfile(req); Json.ok() }
        server.post("client2/set_nickname/") { req -> updateProfile(req); Json.ok() }
        server.post("client2/upload_avatar/") { req ->
            val user = req.requireUser()
            val file = req.parts.firstOrNull { it.filename != null && it.bytes.isNotEmpty() }
                ?: throw ApiError(400, "form_valid_failed", "avatar: 缺少图片")
            val key = "avatar/${user.id}/${store.randomHex(6)}_${file.filename}"
            store.putObject(PUBLIC_BUCKET, key, file.bytes, file.contentType ?: "image/jpeg")
            user.avatarKey = "$PUBLIC_BUCKET/$key"
            val url = store.publicUrl(user.avatarKey)
            Json.ok(mapOf("avatar_url" to url, "small_avatar_url" to url))
        }
        server.post("api/v3/user/me/location/update/") { req ->
            val user = req.requireUser()
            user.lastLat = req.requireField("lat").toDoubleOrNull() ?: throw ApiError(400, "form_valid_failed", "lat: 无效")
            user.lastLon = req.requireField("lon").toDoubleOrNull() ?: throw ApiError(400, "form_valid_failed", "lon: 无效")
            user.lastEle = req.field("ele")?.toDoubleOrNull()
            user.lastLocationAt = store.now()
            Json.ok()
        }

        // ---- other users ----
        server.get("api/v3/user/{uid}/info/") { req -> Json.ok(profile(store, userOf(store, req.path("uid")), req.user)) }
        server.get("api/v3/user/{uid}/") { req ->
            val user = userOf(store, req.path("uid"))
            val trips = TripRoutes.visibleTrips(store, user.id, req.user).map { TripRoutes.detailV3(store, it, req.user) }
            Json.ok(
                mapOf(
                    "userprofile" to profile(store, user, req.user),
                    "trips" to mapOf("data" to trips.take(3), "count" to trips.size, "total" to trips.size),
                    "places" to mapOf("data" to emptyList<Any>(), "count" to 0, "total" to 0),
                )
            )
        }
        server.post("api/v3/follow/") { req ->
            val user = req.requireUser()
            val other = userOf(store, req.requireField("user_id"))
            if (other.id == user.id) throw ApiError(400, "form_valid_failed", "不能关注自己")
            user.following += other.id
            Json.ok("followed")
        }
        server.post("api/v3/unfollow/") { req ->
            val user = req.requireUser()
            user.following -= userOf(store, req.requireField("user_id")).id
            Json.ok("unfollowed")
        }
        server.get("api/v3/user/{uid}/following/") { req ->
            val user = userOf(store, req.path("uid"))
            Json.ok(page(req, user.following.mapNotNull { store.users[it] }).map { profile(store, it, req.user) })
        }
        server.get("api/v3/user/{uid}/follower/") { req ->
            val user = userOf(store, req.path("uid"))
            Json.ok(page(req, store.users.values.filter { user.id in it.following }).map { profile(store, it, req.user) })
        }
    }

    const val PUBLIC_BUCKET = "image-sixfoot"

    fun sessionCookie(session: String) = mapOf("Set-Cookie" to "sessionid=$session; Path=/; HttpOnly")

    fun userOf(store: ServerStore, id: String): ServerStore.User =
        id.toLongOrNull()?.let { store.users[it] } ?: throw ApiError(404, "not_found", "用户不存在")

    /** page_num from 0 (or 1, as the callers count) and page_size, as v2.APIService pages. */
    fun <T> page(req: ServerRequest, items: List<T>): List<T> {
        val size = req.queryInt("page_size", 10).coerceAtLeast(1)
        val number = req.queryInt("page_num", 0).coerceAtLeast(0)
        return items.drop(number * size).take(size)
    }

    /** Checks region/phone_number/code_id/code against a code sent earlier; returns the phone. */
    private fun checkCode(store: ServerStore, req: ServerRequest): String {
        val phone = req.requireField("phone_number")
        val sent = store.smsCodes[req.requireField("code_id")]
        if (sent == null || sent.phone != phone || sent.code != req.requireField("code") || sent.expiresAt < store.now()) {
            throw ApiError(400, "register_failed", "验证码错误")
        }
        store.smsCodes.remove(req.field("code_id"))
        return phone
    }

    private fun checkPasswords(password: String, repeated: String): String {
        if (password != repeated) throw ApiError(400, "form_valid_failed", "password2: 两次输入的密码不一致")
        if (password.length < 6) throw ApiError(400, "form_valid_failed", "password: 密码至少 6 位")
        return password
    }

    private fun updateProfile(req: ServerRequest) {
        val user = req.requireUser()
        req.field("nickname")?.let {
            if (it.isBlank()) throw ApiError(400, "form_valid_failed", "nickname: 不能为空")
            user.nickname = it.trim()
        }
        req.field("gender")?.let { user.gender = it }
        req.field("birthday")?.let { user.birthday = it }
        req.field("description")?.let { user.description = it }
    }

    private fun loginFields(store: ServerStore, user: ServerStore.User, session: String): Array<Pair<String, Any?>> =
        userInfo(store, user, null).entrySet().map { it.key to it.value as Any? }.plus("session_id" to session).toTypedArray()

    /** ResponseUserInfo / ResponseLogin fields of the signed-in user. */
    fun userInfo(store: ServerStore, user: ServerStore.User, session: String?): JsonObject = Json.obj(
        "session_id" to session,
        "user_id" to user.id,
        "nickname" to user.nickname,
        "avatar_url" to store.publicUrl(user.avatarKey),
        "gender" to user.gender,
        "birthday" to user.birthday,
        "trips_created" to store.trips.values.count { it.ownerId == user.id },
        "trips_collected" to store.trips.values.count { user.id in it.collectedBy },
        "is_bound_phone_number" to user.phone.isNotEmpty(),
        "binded_phone_number" to user.phone,
    )

    /**
     * One user as ResponsePersonInfo, UserprofileBean, UserProfileBean and SelfFollowBean read it;
     * [viewer] decides is_follow / is_following.
     */
    fun profile(store: ServerStore, user: ServerStore.User, viewer: ServerStore.User?): JsonObject = userInfo(store, user, null).apply {
        remove("binded_phone_number")
        val avatar = store.publicUrl(user.avatarKey)
        put("small_avatar_url", avatar)
        put("description", user.description)
        put("num_of_follower", store.users.values.count { user.id in it.following })
        put("num_of_following", user.following.size)
        put("num_of_footprint", store.footprints.values.count { it.ownerId == user.id })
        put("place_been_to_total", 0)
        put("is_follow", viewer != null && user.id in viewer.following)
        put("is_following", viewer != null && user.id in viewer.following)
    }
}
