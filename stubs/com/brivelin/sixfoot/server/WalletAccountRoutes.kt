/*
 * Part of the stand-in server (see SixfootServer): the signed-in user's wallet (IServiceUser
 * getMyWalletInfo, WalletBean; WalletDetailActivity). Amounts are in cents. Money only comes in
 * through rewards and payments, which never succeed here (WalletRoutes), so a wallet stays as it
 * was opened: empty, unless a test credits it through WalletAccountRoutes.account(store, userId).
 */
package com.brivelin.sixfoot.server

import java.util.WeakHashMap

object WalletAccountRoutes {

    class Account(val createdAt: Long) {
        var income = 0
        var outcome = 0
        var updatedAt = createdAt
        val balance: Int get() = income - outcome
    }

    private val accounts = WeakHashMap<ServerStore, HashMap<Long, Account>>()

    /** The user's wallet on this store's server, opened on first use. */
    @JvmStatic
    fun account(store: ServerStore, userId: Long): Account = synchronized(accounts) {
        accounts.getOrPut(store) { HashMap() }.getOrPut(userId) { Account(store.now()) }
    }

    fun install(server: SixfootServer) {
        val store = server.store
        server.get("api/v3/wallet/") { req ->
            val account = account(store, req.requireUser().id)
            Json.ok(mapOf(
                "balance" to account.balance, "income" to account.income, "outcome" to account.outcome,
                "quota" to 0, "state" to 1,
                "create_at" to account.createdAt.toString(), "update_at" to account.updatedAt.toString(),
            ))
        }
    }
}
