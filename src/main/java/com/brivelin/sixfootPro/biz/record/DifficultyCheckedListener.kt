/*
 * Maps each difficulty radio button to an index, easy 0 through expert 4, and passes it to the
 * edit activity.
 */
package com.brivelin.sixfootPro.biz.record

import android.widget.RadioGroup
import com.brivelin.sixfoot.R

/***
 * 选择难度的监听
 */
internal class DifficultyCheckedListener(private val activity: TrackInfoEditActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Other ids, such as -1 when the group is cleared, match no branch and are ignored.
        when (checkedId) {
            R.id.rdb_difficult_easy -> activity.selectDifficulty(0)
            R.id.rdb_difficult_normal -> activity.selectDifficulty(1)
            R.id.rdb_difficult_hard -> activity.selectDifficulty(2)
            R.id.rdb_difficult_harder -> activity.selectDifficulty(3)
            R.id.rdb_difficult_expert -> activity.selectDifficulty(4)

        }
    }
}
