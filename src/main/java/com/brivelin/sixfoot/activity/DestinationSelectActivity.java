/*
 * Lets the user pick a region and type a detailed place, then posts the choice on the default
 * EventBus and closes. Tapping the region row opens ReginonActivity; a ResponseReginBean posted
 * back arrives in onEventMainThread, which shows the region name, keeps its id as the text view's
 * tag and copies both into selection. The menu's action_public item fills cityName from the text
 * field and posts selection only once a region name is known. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.travel.ReginonActivity;
import com.brivelin.sixfoot.beans.travel.ResponseReginAndCityBean;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.utils.ToActivityUtils;

import de.greenrobot.event.EventBus;

/**
 * 类描述：选择目的地
 */

public class DestinationSelectActivity extends BaseToolbarActivity {

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_destination_select;
    }

    RelativeLayout ll_destinatin_select;
    TextView tv_destination_select_region;
    EditText et_destination_detail;

    /**
     * Single object built up across region events and the menu action and sent as the result;
     * created in onCreate so the handlers never see null.
     */
    private ResponseReginAndCityBean selection;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("输入目的地");
        showBack();

        unbinder = ButterKnife.bind(this);
        // Registration comes after binding because onEventMainThread writes to the bound region
        // text view.
        EventBus.getDefault().register(this);

        selection = new ResponseReginAndCityBean();

        ll_destinatin_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivityUtils.startActivity(DestinationSelectActivity.this, ReginonActivity.class);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_travel_destination_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_public){
            selection.cityName = et_destination_detail.getText().toString().trim();

            // If no region event has set selection.name, the region text view is used instead;
            // when that is empty too the method returns false, so nothing is posted and the
            // activity stays open.
            if(TextUtils.isEmpty(selection.name)){
                if(!TextUtils.isEmpty(tv_destination_select_region.getText().toString())){
                    selection.name = tv_destination_select_region.getText().toString();
                    // The tag read here is the Integer id stored by onEventMainThread alongside
                    // the region name.
                    selection.id = (Integer) tv_destination_select_region.getTag();
                    EventBus.getDefault().post(selection);
                }
                else
                    return false;
            }
            else {
                EventBus.getDefault().post(selection);
            }

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(ResponseReginBean region){
        tv_destination_select_region.setText(region.name);
        tv_destination_select_region.setTag(region.id);

        selection.name = region.name;
        selection.id = region.id;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
