/*
 * Keeps the activity's difficultyCode in step with the difficulty radio group. Each checked button
 * maps to a fixed lowercase code that is written straight into the activity's field.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.widget.RadioGroup;

import com.brivelin.sixfoot.R;

class DifficultCheckListener implements RadioGroup.OnCheckedChangeListener
{
    final ProSearchResultActivity activity;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Any id outside the six listed buttons leaves difficultyCode unchanged, for example the
        // -1 that RadioGroup passes when its check is cleared.
        switch (checkedId)
        {
        case R.id.rdb_difficult_all:
            activity.difficultyCode = "all"; break;
        case R.id.rdb_difficult_easy:
            activity.difficultyCode = "easy"; break;
        case R.id.rdb_difficult_normal:
            activity.difficultyCode = "normal"; break;
        case R.id.rdb_difficult_hard:
            activity.difficultyCode = "hard"; break;
        case R.id.rdb_difficult_harder:
            activity.difficultyCode = "harder"; break;
        case R.id.rdb_difficult_expert:
            activity.difficultyCode = "expert"; break;
        }
    }

    DifficultCheckListener(ProSearchResultActivity activity) {
        this.activity = activity;
    }
}
