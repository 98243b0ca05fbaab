/*
 * Shows the v2_activity_yueban layout through BaseToolbarActivity, then hides the base class's
 * toolbar and app bar.
 */
package com.brivelin.v2.biz.yueban

import android.os.Bundle
import android.view.View
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity

// 约伴页面
class YueBanActivity: BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These views come from the base class, so they are hidden after super.onCreate.
        mToolbar.visibility = View.GONE
        mAppBar.visibility = View.GONE
    }

    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_yueban
    }
}
