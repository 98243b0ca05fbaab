/*
 * Shows the splash layout and remembers views found by id in viewCache.
 */
package com.brivelin.v2.biz.splash

import android.os.Bundle
import android.view.View
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseActivity

class V2SplashActivity : BaseActivity() {
    var viewCache: MutableMap<Int, View?> = mutableMapOf()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
    
    /**
     * A miss falls through to findViewById, and only a non-null result is stored, so an id that is
     * not in the layout is searched again on every call.
     */
    fun getCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId]
        return if (cachedView == null) {
            val newView = findViewById<View?>(viewId)
            if (newView != null) {
                viewCache[viewId] = newView
            }
            newView
        } else {
            cachedView
        }
    }
    
    fun clearViewCache() {
        viewCache.clear()
    }

}
