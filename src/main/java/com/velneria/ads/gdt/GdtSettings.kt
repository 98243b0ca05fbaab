/*
 * Forwards the personalized-advertising switch to GdtAdManagerHolder.
 */
package com.velneria.ads.gdt

import com.example.gdt_lib.GdtAdManagerHolder

object GdtSettings {
    /**
     * @see GdtAdManagerHolder.setPersonalizedAdvertising
     */
    fun setEnabled(enabled: Boolean) {
        GdtAdManagerHolder.setPersonalizedAdvertising(enabled)
    }
}
