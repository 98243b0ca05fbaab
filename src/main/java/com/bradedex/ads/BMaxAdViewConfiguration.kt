/*
 * The Builder collects an optional parent ViewGroup and produces an immutable configuration that
 * holds it.
 */
package com.bradedex.ads

import android.view.ViewGroup

/**
 * Class for configuring the view options.
 */
class BMaxAdViewConfiguration private constructor(val parentView: ViewGroup?) {
    class Builder {
        private var parentView: ViewGroup? = null
        fun setParentView(parentView: ViewGroup) = apply { this.parentView = parentView }
        /**
         * Calling build() without setParentView yields a configuration whose parentView is null.
         */
        fun build() = BMaxAdViewConfiguration(parentView)
    }
}
