/*
 * Lets the user pick up to three travel-interest tags from a tag cloud and posts the picked list
 * on the default EventBus when the menu's action_public item is chosen. onCreate binds the views,
 * starts an asynchronous fetch of the tag list and, in the same pass, builds the adapter over the
 * still-empty tags list; when the response arrives on the main thread, applyTags replaces tags and
 * pushes the data into the adapter. Selection state per position lives in TagBaseAdapter's static
 * isSelected map, while this activity mirrors it in selectedTags and selectedCount.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.ResponseIdAndName;
import com.brivelin.sixfoot.http.response.ResponseGetTravelTag;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.showutil.TagCloudLayout.TagBaseAdapter;
import com.brivelin.sixfoot.showutil.TagCloudLayout.TagCloudLayout;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择旅行兴趣点类型
 */

public class HobbyTypeActivity extends BaseToolbarActivity implements TagCloudLayout.TagItemClickListener{

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_hobby_type;
    }
    Unbinder unbinder;

    private TagBaseAdapter adapter;
    private List<ResponseIdAndName> tags;
    private List<ResponseIdAndName> selectedTags;
    TagCloudLayout tc_hobbytype_container;

    /**
     * Number of entries in selectedTags; onItemClick keeps it between 0 and 3.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("选择兴趣类型");
        showBack();

        unbinder = ButterKnife.bind(this);

        loadTravelTags();
        // The response is delivered through the main thread, so setupTagCloud has created the
        // adapter before applyTags calls setData on it.
        setupTagCloud();
    }

    /**
     * 获取旅游类型标签
     */
    private void loadTravelTags() {
        tags = new ArrayList<>();
        selectedTags = new ArrayList<>();
        tags.clear();
        // The request runs on an io thread and its callbacks are delivered on the main thread,
        // where the tag list and adapter can be touched.
        IServicePlace service = SixfootFactory.getService(IServicePlace.class);
        service.getTravelTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseGetTravelTag>() {
                    @Override
                    public void onSuccess(ResponseGetTravelTag response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ResponseGetTravelTag response) {
                        if(response != null && response.data != null){
                            applyTags(response);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });

    }

    private void applyTags(ResponseGetTravelTag response) {
        tags = response.data;
        adapter.setData(response.data);
    }

    /**
     * 创建标签云
     */
    private void setupTagCloud() {
        adapter = new TagBaseAdapter(this, tags);
        tc_hobbytype_container.setItemClickListener(this);
        tc_hobbytype_container.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_travel_savehobbytype, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_public){
            EventBus.getDefault().post(selectedTags);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position) {
        // Below the limit a tap toggles the tag; at three, only deselection is allowed and a
        // further pick shows a toast. Example: with positions 1, 4 and 6 selected, tapping 2 is
        // refused, while tapping 4 clears it and brings the count to 2.
        if(selectedCount < 3) {
            if (TagBaseAdapter.isSelected.get(position)) {
                TagBaseAdapter.getIsSelected().put(position, false);
                // remove finds the element by equality with the same tags entry that was added for
                // this position.
                selectedTags.remove(tags.get(position));
                adapter.notifyDataSetChanged();
                selectedCount--;
            } else {
                TagBaseAdapter.getIsSelected().put(position, true);
                adapter.notifyDataSetChanged();

                selectedTags.add(tags.get(position));
                selectedCount++;
            }
        }
        else {
            if (TagBaseAdapter.isSelected.get(position)) {
                TagBaseAdapter.getIsSelected().put(position, false);
                selectedTags.remove(tags.get(position));
                adapter.notifyDataSetChanged();
                selectedCount--;
            }
            else {
                Toast.makeText(this,"选择超过三个", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
