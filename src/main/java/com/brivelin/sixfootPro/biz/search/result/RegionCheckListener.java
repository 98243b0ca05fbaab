/*
 * Refills the province and county lists when a region radio button is checked. The button picks an
 * index into filterBean.region, and that region's sub-lists are handed to the two adapters.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.widget.RadioGroup;

import com.brivelin.sixfoot.R;

class RegionCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ProSearchResultActivity activity;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Without filter data or a region list the change is ignored, and the adapters keep
            // their content.
            if (activity.filterBean == null || activity.filterBean.region == null)
                return;
            // Inside maps to 1, outside to 2 and the world to 0. Any other id keeps the previous
            // regionIndex.
            if (checkedId == R.id.rdbInside)
                activity.regionIndex = 1;
            else if (checkedId == R.id.rdbOutside)
                activity.regionIndex = 2;
            else if (checkedId == R.id.rdbTheWorld)
                activity.regionIndex = 0;
            activity.provinceAdapter.setData(activity.filterBean.region.get(activity.regionIndex).subs);
            // The county list takes the first province's subs, so the chosen region needs at least
            // one province.
            activity.countyAdapter.setData(activity.filterBean.region.get(activity.regionIndex).subs.get(0).subs);
        }

    RegionCheckListener(ProSearchResultActivity activity) {
        this.activity = activity;
    }
}
