/*
 * Lists trips in a TripListFragment and adds a search box that reloads the list, a check box whose
 * state is kept in shared preferences, a menu entry that opens the add screen, and a confirm
 * dialog before removing a trip. Fragments start it for a result with REQUEST_CODE_REFERENCE_LIST,
 * and it answers RESULT_REFERENCE_CHANGED after the add entry or a removal. The fragment is found
 * by its "reference" tag in onResume, so searching has no effect until that lookup succeeds.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.history.TripListFragment;

public class ReferenceListActivity extends BaseToolbarActivity {

    /**
     * Request code sent by start; the calling fragment matches it in onActivityResult together
     * with RESULT_REFERENCE_CHANGED.
     */
    public static final int REQUEST_CODE_REFERENCE_LIST = 31;
    public static final int RESULT_REFERENCE_CHANGED = 32;
    /**
     * Preference key for the check box state; reads default to true when it was never saved.
     */
    public static final String PREF_SHOW_OR_HIDE_REFERENCE = "showOrHideReference";

    CheckBox showOrHideReference;

    ClearableEditText searchView;

    /**
     * Cached in onResume and null before that, during which filterTrips does nothing.
     */
    private TripListFragment tripListFragment;

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), ReferenceListActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_REFERENCE_LIST);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_reference_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        setTitle("我的循迹");
        showBack();
        ButterKnife.bind(this);

        // Added only on first creation, since after recreation the FragmentManager restores the
        // fragment under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame, TripListFragment.newInstance((byte) 5), "reference")
                    .commitAllowingStateLoss();
        }

        // The saved value is applied before the listener is attached, so setChecked here does not
        // write the loaded value back.
        boolean showOrHide = EasySharePreference.getPrefInstance(this).getBoolean(PREF_SHOW_OR_HIDE_REFERENCE, true);
        showOrHideReference.setChecked(showOrHide);

        showOrHideReference.setOnCheckedChangeListener(this::saveShowOrHidePref);
        searchView.setOnTextChangeListener(this::filterTrips);
    }

    private void saveShowOrHidePref(CompoundButton buttonView, boolean isChecked) {
        EasySharePreference.getEditorInstance(this)
                .putBoolean(PREF_SHOW_OR_HIDE_REFERENCE, isChecked)
                .apply();
    }

    private void filterTrips(CharSequence s) {
        if(tripListFragment != null){
            // The query is trimmed first. Example: typing "  lake " loads tracks for "lake".
            tripListFragment.loadTracks(s.toString().trim());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up on each resume because the fragment added in onCreate exists only after its
        // transaction runs, and after recreation it is a restored instance.
        tripListFragment = (TripListFragment) getSupportFragmentManager().findFragmentByTag("reference");
        if(tripListFragment!=null){
            tripListFragment.onRefresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_reference, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_add) {
            ReferenceAddActivity.launch(this);
            // The result is set as soon as the add screen opens, whether or not anything is added
            // there; the caller receives it when this activity finishes.
            setResult(RESULT_REFERENCE_CHANGED);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Only the positive button removes the trip; trackId, trackType and forever are passed
     * unchanged to deleteReference.
     */
    public void confirmRemoveTrip(final long trackId, final int trackType, final boolean forever) {
        //Simple Dialog
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_notice)
                .setMessage("确定要从我的循迹中移除吗？")
                .setPositiveButton("确认移除", (dialog, which) -> removeTrip(trackId, trackType, forever, dialog, which))
                .setNegativeButton("取消", null)
                .show();

    }

    private void removeTrip(long trackId, int trackType, boolean forever, DialogInterface dialog, int which) {
        // The fragment is looked up again instead of using the cached field; if no fragment has
        // the tag, the next line throws NullPointerException.
        TripListFragment tripListFragment = (TripListFragment) getSupportFragmentManager().findFragmentByTag("reference");
        tripListFragment.deleteReference(trackId, trackType, forever);
        setResult(RESULT_REFERENCE_CHANGED);
    }
}
