/*
 * Hosts the find screen's choice tab and around tab, swapping child fragments into the
 * containerFindModule container. Checking a radio button in the group drives onCheckedChanged,
 * which records the tab in secondFloor and replaces the child fragment. On the around tab, the
 * list-type button flips showWhich between list and map through toggleShowWhich and then
 * switchContainer. onResume checks the tab given by the application's h(), and onPause hands
 * secondFloor to its a(). The widgets exist only between the injection in onCreateView and the
 * reset in onDestroyView, and every handler relies on that window.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.newepoch.utils.FrgSender;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

/**
 * 探索，周边旅行轨迹和精选
 */
public class FindModuleFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = Log.a(FindModuleFragment.class, false);

    /**
     * Obtained in onCreate; every transaction here goes through it, so the child fragments belong
     * to this fragment's own manager.
     */
    private FragmentManager childFragmentManager;

    /**
     * Package-private so the generated injector can assign them; they are null outside the view's
     * lifetime.
     */
    RadioButton aroundRadio;
    RadioGroup findSwitchGroup;
    RadioButton choiceRadio;
    Button searchButton;
    Button listTypeButton;

    /**
     * Around-tab mode: SHOW_LIST puts the list fragment in the container, SHOW_MAP the map
     * fragment; it is reset to SHOW_LIST in onCreate and whenever the around tab is checked.
     */
    private ShowWhich showWhich;

    /**
     * switchContainer creates each of these only when it is null and reuses it afterwards, but
     * checking the around tab always puts a new instance in aroundFragment.
     */
    private AroundOfFindFragment aroundFragment;
    private AroundOfFindMapFragment aroundMapFragment;

    private ChoiceOfFindFragmentDuo choiceFragment;

    /**
     * Defaults to CHOICE_FIND, may be overwritten from the arguments in onCreate, and is updated
     * on each tab change.
     */
    private FrgSender.SECOND_FLOOR secondFloor = FrgSender.SECOND_FLOOR.CHOICE_FIND;
    /**
     * Time of the last accepted list/map toggle in milliseconds; zero lets the first click
     * through.
     */
    private long lastClickTime = 0;


    /**
     * Restores the checked tab from the application's h() on each resume, not from the secondFloor
     * field; any other value falls back to the choice tab. onCheckedChanged fires only when the
     * checked button actually changes, so resuming on the already checked tab keeps the existing
     * child.
     */
    private void selectSecondFloorTab(){

        LogAbout.d("FindModuleFragment", "FindModuleFragment------------------------secondShowWhich");

        final SixfootApp app = (SixfootApp) getActivity().getApplication();

        FrgSender.SECOND_FLOOR secondFloor = app.h();
        switch (secondFloor) {
            case CHOICE_FIND:
            {
                choiceRadio.setChecked(true);
                LogAbout.d("FindModuleFragment", "------------------------CHOICE_FIND");
                break;
            }
            case ARROUND_FIND:
            {
                aroundRadio.setChecked(true);
                LogAbout.d("FindModuleFragment", "------------------------ARROUND_FIND");
                break;
            }
            default:
            {
                choiceRadio.setChecked(true);
                LogAbout.d("FindModuleFragment", "默认  精选 页面");
                break;
            }
        }
    }

    /**
     * Commits a transaction that places the child for the current showWhich in the container,
     * creating the list or map fragment lazily. It must run after toggleShowWhich, so that the new
     * mode rather than the old one is shown.
     */
    private void switchContainer() {

        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        switch (showWhich) {
            case SHOW_LIST:
                if (aroundFragment == null) {
                    LogAbout.a("FindModuleFragment", "+++++++++++FindFragment为空，new一个");
                    aroundFragment = new AroundOfFindFragment();
                }
                transaction.replace(R.id.containerFindModule, aroundFragment, "AroundOfFindFragment");
                break;
            case SHOW_MAP:
                if (aroundMapFragment == null) {
                    LogAbout.a("FindModuleFragment", "________________MapFragment为空，new一个");
                    aroundMapFragment = new AroundOfFindMapFragment();
                }
                transaction.replace(R.id.containerFindModule, aroundMapFragment, "AroundOfFindMapFragment");
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Flips showWhich and sets the button background to match. The event logged names the mode
     * being left: leaving SHOW_LIST logs squareNearby-list and sets six_find_map_btn_menu.
     */
    private void toggleShowWhich() {

        switch (showWhich) {
            case SHOW_LIST:

                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "squareNearby-list");
                }

                showWhich = ShowWhich.SHOW_MAP;
                listTypeButton.setBackgroundResource(R.drawable.six_find_map_btn_menu);
                break;
            case SHOW_MAP:

                if (getActivity() != null) {
                    //统计事件
                    MobclickAgent.onEvent(getActivity(), "squareNearby-map");
                }

                showWhich = ShowWhich.SHOW_LIST;
                listTypeButton.setBackgroundResource(R.drawable.six_find_map);
                break;

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonCreate");
        //一开始show的是list


        childFragmentManager = getChildFragmentManager();

        // Enum.valueOf needs the exact constant name under the key second: an unknown name throws
        // IllegalArgumentException, and a missing key gives null, which throws
        // NullPointerException.
        Bundle bundle = getArguments();
        if (bundle != null) {
            secondFloor = FrgSender.SECOND_FLOOR.valueOf(bundle.getString("second"));
        }

        showWhich = ShowWhich.SHOW_LIST;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_module_fragment_layout, container, false);

        // Runs the generated injector to fill the widget fields; bindListeners must come after it,
        // or it dereferences null fields.
        ButterKnife.inject(this, view);

        bindListeners();

        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same page name, so each visit is timed from
        // resume to pause.
        MobclickAgent.onPageStart(getActivity().getString(R.string.find_module));

        // Runs once the view exists, so the radio buttons are set; checking one triggers
        // onCheckedChanged and its child transaction.
        selectSecondFloorTab();

        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getActivity().getString(R.string.find_module));

        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonPause");

        // Hands the tab chosen in this visit to the application's a() while the fragment is still
        // attached.
        SixfootApp app = (SixfootApp) getActivity().getApplication();
        app.a(secondFloor);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the widget fields after the view hierarchy is destroyed; no handler may touch them
        // after this.
        ButterKnife.reset(this);
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonDestroyView");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogAbout.a("FindModuleFragment", "FindModuleFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonPause");
    }

    /**
     * 绑定监听器
     */
    void bindListeners() {
        // This fragment receives both the tab changes and the clicks, and dispatches them by view
        // id.
        findSwitchGroup.setOnCheckedChangeListener(this);
        searchButton.setOnClickListener(this);
        listTypeButton.setOnClickListener(this);
    }

    /**
     * 页面切换监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        LogAbout.d("FindModuleFragment", "onCheckedChanged");

        // One transaction per change; the default branch commits it with no operation added.
        FragmentTransaction transaction = childFragmentManager
                .beginTransaction();

        switch (checkedId) {
            case R.id.btnChoice:

                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "squareRecommend");
                }

                LogAbout.d("FindModuleFragment", "精选页面");
                // The list/map button applies only to the around tab, so it is hidden here.
                listTypeButton.setVisibility(View.GONE);
                secondFloor = FrgSender.SECOND_FLOOR.CHOICE_FIND;

                // A fresh choice fragment is built each time this tab is checked, so its state
                // does not survive tab switches.
                choiceFragment = new ChoiceOfFindFragmentDuo();
                transaction.replace(R.id.containerFindModule, choiceFragment, "ChoiceOfFindFragment");
                break;
            case R.id.btnAround:

                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "squareNearby");
                }

                LogAbout.d("FindModuleFragment", "周边轨迹");
                // Checking the around tab always starts in list mode, with a new list fragment and
                // the six_find_map background, the same as toggleShowWhich sets for SHOW_LIST, so
                // the next toggle goes to the map.
                showWhich = ShowWhich.SHOW_LIST;
                secondFloor = FrgSender.SECOND_FLOOR.ARROUND_FIND;
                listTypeButton.setVisibility(View.VISIBLE);
                aroundFragment = new AroundOfFindFragment();
                transaction.replace(R.id.containerFindModule, aroundFragment, "AroundOfFindFragment");

                listTypeButton.setBackgroundResource(R.drawable.six_find_map);
                break;
            default:
                LogAbout.a("FindModuleFragment", "没有任何的");

                break;

        }

        transaction.commit();
    }

    /**
     * 工具项（列表视图和地图视图切换）的监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearchOfFind:
                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "squareNearbySearch");
                }
                startActivity(new Intent(getActivity(), FindSearchActivity.class));
                break;
            case R.id.btnListType:
                // A toggle is accepted only if more than 2000 ms have passed since the last
                // accepted one. For example, after a toggle accepted at t, a click at t+1500 is
                // ignored and one at t+2100 goes through; rejected clicks leave lastClickTime
                // unchanged.
                if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    toggleShowWhich();
                    switchContainer();
                    Log.c(TAG, "切换了\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
                } else {
                    Log.c(TAG, "时间太短不给切换");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Display mode of the around tab; toString gives each constant a readable label.
     */
    private enum ShowWhich {
        SHOW_LIST {
            @Override
            public String toString() {
                return "显示列表";
            }
        },
        SHOW_MAP {
            @Override
            public String toString() {
                return "显示地图";
            }
        }
    }
}
