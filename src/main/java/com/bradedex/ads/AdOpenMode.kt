/*
 * String constants naming how an ad opens, each equal to its constant name.
 */
package com.bradedex.ads

object AdOpenMode {
    /// Deep link
    const val DEEPLINK = "DEEPLINK"

    /// MiniProgram
    const val MINI_PROGRAM = "MINI_PROGRAM"
    const val EXTERNAL = "EXTERNAL"
    const val DOWNLOAD = "DOWNLOAD"
}
