/*
 * Reacts to the discussion/photo radio group of the travel detail panel. On a check change it
 * stores the chosen tab in the adapter and gives the chosen button the common_green colour and the
 * other button media_background. It then records an analytics event and sends the tab code to the
 * adapter's handler, which swaps the inner list.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivelin.sixfoot.R;
import com.umeng.analytics.MobclickAgent;

class TravelTabListener implements RadioGroup.OnCheckedChangeListener {
    final TravelDetailAdapter adapter;
    final RadioButton discussButton;
    final RadioButton photoButton;

    TravelTabListener(TravelDetailAdapter adapter,RadioButton discussButton,RadioButton photoButton) {
        this.adapter = adapter;
        this.discussButton = discussButton;
        this.photoButton = photoButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Checked ids other than the two tab buttons fall through and change nothing.
        switch (i){
            case R.id.rb_discuss:
                adapter.discussSelected = true;
                discussButton.setTextColor(adapter.context.getResources().getColor(R.color.common_green));
                photoButton.setTextColor(adapter.context.getResources().getColor(R.color.media_background));
                MobclickAgent.onEvent(adapter.context, "ActivityDetail_tab");
                // sendEmptyMessage only queues the work, so the list swap happens after this
                // callback returns. It uses the handler stored when the panel was last inflated.
                adapter.handler.sendEmptyMessage(TravelDetailAdapter.TAB_DISCUSS);
                break;
            case R.id.rb_photo:
                adapter.discussSelected = false;
                photoButton.setTextColor(adapter.context.getResources().getColor(R.color.common_green));
                discussButton.setTextColor(adapter.context.getResources().getColor(R.color.media_background));
                MobclickAgent.onEvent(adapter.context, "ActivityDetail_tab");
                adapter.handler.sendEmptyMessage(TravelDetailAdapter.TAB_PHOTO);
                break;
        }
    }
}
