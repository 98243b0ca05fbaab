/*
 * Part of the stand-in server (see SixfootServer): membership and wallet. Membership is read from
 * the account (vipEnd, epoch seconds; 0 = none); product and reward lists are what the store holds
 * (empty until set). A payment never succeeds here: every order is refused with pay_unavailable.
 */
package com.brivelin.sixfoot.server

object WalletRoutes {
    fun install(server: SixfootServer) {
        val store = server.store

        server.get("api/v3/wallet/antiad/info/") { req ->
            val user = req.requireUser()
            Json.ok(mapOf("end" to user.vipEnd, "type" to if (user.vipEnd > store.now()) 1 else 0))
        }
        server.get("/v4/api/dingxiang/isvip") { req ->
            val user = req.requireUser()
            Json.ok(mapOf("isvip" to (user.vipEnd > store.now()), "end_at" to if (user.vipEnd > 0) user.vipEnd.toString() else ""))
        }
        server.get("api/v3/wallet/products/") { Json.ok(store.vipProducts) }
        server.get("api/v3/wallet/tipsoptions/") { Json.ok(store.rewardOptions) }
        val refuse: (ServerRequest) -> Any = { req ->
            req.requireUser()
            throw ApiError(503, "pay_unavailable", "支付暂不可用")
        }
        server.post("api/v3/wallet/antiad/", handler = refuse)
        server.post("api/v3/wallet/tips/", handler = refuse)
        server.post("pay/prepay/wx/", handler = refuse)
    }
}
