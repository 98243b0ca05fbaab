/*
 * Stores the VIP record as a shared-preferences object under the key "vip_info" and reads it back,
 * so a missing record means not VIP. logout clears the stored user info, resets the token,
 * statistics and current-team entries, and then navigates to a Flutter route through SFRouter.
 */
package com.brivelin.sixfootPro.biz

import android.content.Context

import com.example.common_lib.BaseApp
import com.brivelin.sixfoot.lib.net.response.VipInfoBean
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.biz.flutter.SFRouter

object VipInfoManager {

    fun isVip(context: Context):Boolean{
        // The nullable cast turns an absent record into null, which isVip treats as false.
        val vip = SharedPrefrenceUtils.getObject(context, "vip_info") as VipInfoBean?
        return vip != null && vip.isVip
    }

    fun getVipInfo(context: Context):VipInfoBean?{
        return  SharedPrefrenceUtils.getObject(context, "vip_info") as VipInfoBean?
    }

    fun clearVipInfo(context: Context){
        SharedPrefrenceUtils.putObject(context, "vip_info", null)
    }

    fun saveVipInfo(context: Context,vipInfoBean: VipInfoBean) {
        SharedPrefrenceUtils.putObject(context, "vip_info", vipInfoBean)
    }

    fun logout() {
        // The in-memory user is cleared along with the stored copy, so readers of UserInfoInstance
        // see no user either.
        EasySharePreference.clearUserInfo(BaseApp.Companion.appContext)
        UserInfoInstance.instance.updateUserInfo(null)
        EasySharePreference.getEditorInstance(BaseApp.Companion.appContext)
            .putString("userStatistical", "")
            .apply()
        EasySharePreference.getEditorInstance(BaseApp.Companion.appContext)
            .putString("lvyeToken", "0").apply()
        EasySharePreference.getEditorInstance(BaseApp.Companion.appContext)
            .putString("currentShowingTeam", "").apply()
        EasySharePreference.getEditorInstance(BaseApp.Companion.appContext)
            .putInt("currentShowingTeamId", 0)
            .apply()
        // Navigation comes last, after all preference writes have been applied, and passes an
        // empty argument map.
        SFRouter.navigate("flutter://wx_login", HashMap())
    }
}
