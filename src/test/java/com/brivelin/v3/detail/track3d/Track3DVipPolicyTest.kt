/*
 * Checks that extractVipInfo returns the response's own VipInfoBean instance only when neither
 * fail nor error is set, and null otherwise.
 */
package com.brivelin.v3.detail.track3d

import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.net.response.VipInfoBean
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** The membership answer that gates the 3D video export is used only when the server reports no failure. */
class Track3DVipPolicyTest {
    /**
     * The data always carries a membership end value, so a null result can only come from fail or
     * error.
     */
    private fun response(fail: String? = null, error: String? = null) = ResponseBase<VipInfoBean>().apply {
        data = VipInfoBean().apply { end = 4_102_444_800L }
        this.fail = fail
        this.error = error
    }

    @Test
    fun membershipIsTakenOnlyFromACleanAnswer() {
        val clean = response()
        assertSame(clean.data, Track3DVipPolicy.extractVipInfo(clean))
        assertNull(Track3DVipPolicy.extractVipInfo(response(fail = "token expired")))
        assertNull(Track3DVipPolicy.extractVipInfo(response(error = "500")))
        // A response with no fields set also gives null.
        assertSame(null, Track3DVipPolicy.extractVipInfo(ResponseBase<VipInfoBean>()))
    }
}
