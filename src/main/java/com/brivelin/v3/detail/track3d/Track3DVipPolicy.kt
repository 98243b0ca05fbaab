/*
 * Returns the response's VIP data only when both fail and error are null or blank; otherwise it
 * returns null.
 */
package com.brivelin.v3.detail.track3d

import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.net.response.VipInfoBean

object Track3DVipPolicy {
    fun extractVipInfo(response: ResponseBase<VipInfoBean>): VipInfoBean? {
        return response.data?.takeUnless { !response.fail.isNullOrBlank() || !response.error.isNullOrBlank() }
    }
}
