/*
 * Wraps a marker in a Navigate effect and can be passed wherever a function from marker to effect
 * is expected.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/** 为标记构造导航事件。 */
internal object NavigateFactory : (UserMarker) -> MarkerUiEffect.Navigate {
    override fun invoke(marker: UserMarker): MarkerUiEffect.Navigate = MarkerUiEffect.Navigate(marker)
}
