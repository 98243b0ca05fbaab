package com.velneria.ads

/**
 * Puts one loaded ad model into its view.
 */
interface AdsRenderer<M, V> {
    fun render(model: M?, view: V?)
}
