package com.brivelin.sixfootPro.biz.marker

/** Always-null content type for the items of the group list. */
internal class NullContentTypeFunction : (Any?) -> Any? {
    /**
     * Every item gets the same null content type.
     */
    override fun invoke(value: Any?): Nothing? = null
}
