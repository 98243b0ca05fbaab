/*
 * Fetches the user's VIP status, saves it and reports whether the user is a VIP. The service
 * factory and the store are constructor lambdas that default to the companion helpers. refresh
 * gets the response from the service, extracts a VipInfoBean through Track3DVipPolicy, stores it
 * on the main thread and returns its isVip flag.
 */
package com.brivelin.v3.detail.track3d

import android.content.Context
import com.brivelin.core.network.NetworkClientFactory
import com.brivelin.sixfoot.lib.net.response.VipInfoBean
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.biz.VipInfoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Track3DVipRepository(
    context: Context,
    private val serviceProvider: () -> Track3DVipService = { createService() },
    private val store: (VipInfoBean) -> Unit = { bean -> saveVipInfo(context, bean) },
) {
    suspend fun refresh(): Boolean {
        // Guests get false without any network call or store.
        if (UserInfoInstance.instance.isGuestUser) return false
        val response = serviceProvider().getVipInfo()
        // A null response or a null extraction throws IllegalStateException, so nothing is stored.
        val bean = response?.let { Track3DVipPolicy.extractVipInfo(it) }
            ?: error("会员状态不可用")
        // Only the store call is switched to Main; the network call runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            store(bean)
        }
        return bean.isVip
    }

    companion object {
        private fun createService(): Track3DVipService =
            SixfootNetworkBridge.getClientFactory().createService(Track3DVipService::class.java)

        private fun saveVipInfo(context: Context, bean: VipInfoBean) {
            VipInfoManager.saveVipInfo(context.applicationContext, bean)
        }
    }
}
