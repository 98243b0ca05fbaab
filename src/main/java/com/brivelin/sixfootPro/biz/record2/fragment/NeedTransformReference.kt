package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.map.amap.RecordMapHelper

/**
 * A Boolean function that delegates each invocation to the given helper's needTransform.
 */
internal class NeedTransformReference(
    private val receiver: RecordMapHelper
) : () -> Boolean by receiver::needTransform
