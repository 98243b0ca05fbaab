/*
 * Thrown for an invalid removal record; the reason is kept and appended to a fixed message.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRemovalIntentException(
    val reason: String,
) : IllegalStateException("\u79bb\u7ebf\u5220\u9664\u8bb0\u5f55\u65e0\u6548\uff1a$reason")
