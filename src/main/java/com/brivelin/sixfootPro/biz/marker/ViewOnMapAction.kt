package com.brivelin.sixfootPro.biz.marker

/**
 * Wraps MarkerActions.openDetailMap so it can be passed as a no-argument callback.
 */
private class ViewOnMapAction(
    private val actions: MarkerActions,
) : () -> Unit {

    override fun invoke() {
        actions.openDetailMap()
    }
}
