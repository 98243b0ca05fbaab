/*
 * Timeout that names the resource that failed to load.
 */
package com.brivelin.v3.detail.track3d

internal class ReplayMapTimeoutException(val resource: String) :
    IllegalStateException("${resource}加载超时，请检查网络后重试")
