/*
 * Shows a swipeable pager of footprints from a trip. A header shows the creator, name, time,
 * location and elevation of the current page, and there are collect and share buttons. onCreate
 * picks one of three data sources: collected footprints read from Realm and parsed from their
 * stored JSON, local Realm footprint rows observed through TripDataInstance, or server footprint
 * details observed through TripDataInstance. currentPosition is the shared cursor: observers clamp
 * it, the page listener moves it, and showFootprint, isCollected, share and collect all index
 * their list with it. Bindings, the Realm handle and the observers are set up in onCreate and
 * released in onDestroy.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.views.CustomViewPager;
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl;
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView;
import com.brivelin.sixfootPro.biz.share.ShareFootprintCropActivity;
import com.brivelin.sixfootPro.biz.trip.impl.FootprintEditPresenter;
import com.brivelin.sixfootPro.biz.trip.presenter.FootprintMvpPresenter;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.view.IFootprintEditView;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RenderTextUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FootprintGuideActivity extends BaseToolbarActivity implements CollectFootprintView, IFootprintEditView
{
	/**
	 * onCreate gives this presenter the activity as its view, and the activity implements the
	 * CollectFootprintView callbacks further below.
	 */
	public CollectedFootprintPresenterImpl collectedPresenter;

	/**
	 * No id or collected flag is passed, so onCreate takes the trip data path and opens the pager
	 * at this index.
	 */
	public static void startAtPosition(Context context, int position)
	{
		Intent intent = new Intent(context, FootprintGuideActivity.class);
		intent.putExtra("startPosition", position);
		context.startActivity(intent);
	}

	/**
	 * When isCollectedFootprint is true, the id selects the starting page among all collected
	 * footprints; when it is false, the id is read but unused and the pager starts at page 0.
	 */
	public static void startByFootprintId(Context context, long id, boolean isCollectedFootprint)
	{
		Intent intent = new Intent(context, FootprintGuideActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("isCollectedFootprint", isCollectedFootprint);
		context.startActivity(intent);
	}

	/**
	 * The view fields are assigned by the view binder in onCreate and are null again after unbind
	 * in onDestroy.
	 */
	CustomViewPager viewPager;

	TextView sixfootLibToolbarTitle;

	Toolbar sixfootLibToolbar;

	AppBarLayout sixfootLibAppBarLayout;

	LinearLayout llInfo;
	ImageView avatar;
	TextView nickname;
	IconFontTextView time;
	IconFontTextView elevation;
	IconFontTextView location;
	IconFontTextView locationName;
	TextView tvFootprintName;
	IconFontTextView btnFootprintCollect;

	private FootprintAdapter adapter;

	/**
	 * This list is always non-null in the collected path; in the trip path it may be null or hold
	 * the trip's details.
	 */
	private List<ResponseFootprintDetail> footprintDetails;
	/**
	 * Set only in the trip path; when it is non-empty on a local track, showFootprint prefers
	 * these rows over the details.
	 */
	private RealmResults<RMFootprintTable> footprintResults;
	private Realm realm;

	/**
	 * Several methods call get with this index without a bounds check, so it must stay below the
	 * size of the active list.
	 */
	private int currentPosition;
	/**
	 * Written by setSelectedPosition and handed to the presenter; nothing else in this class reads
	 * it.
	 */
	private int selectedPosition;
	private boolean infoVisible = true;

	private Unbinder unbinder;

	private FootprintMvpPresenter presenter;

	private boolean isCollectedFootprint;

	/**
	 * Kept so that each pager rebuild removes the previous listener first; without this, every
	 * observer update would stack another listener.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	@Override
	protected int setContentViewWithToolbar()
	{
		return R.layout.activity_footprint_preview;
	}

	/**
	 * Collected copies are never editable, even when the trip is flagged isMine.
	 */
	public boolean isEditable() {
		return !this.isCollectedFootprint && TripDataInstance.getInstance().isMine();
	}

	/**
	 * On a local track with footprint rows, the row's web id is looked up in Realm's collected
	 * table; otherwise the detail's own flag is used. Note that the local branch reads
	 * TripDataInstance's rows, not footprintResults.
	 */
	public boolean isCollected() {
		if (TripDataInstance.getInstance().localTrack && TripDataInstance.getInstance().footprints != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
			final long currentFootprintId = TripDataInstance.getInstance().footprints.getValue().get(currentPosition).getWebId();

			return realm.where(RMCollectedFootprintTable.class).equalTo("id", currentFootprintId).findFirst() != null;
		} else {
			if (footprintDetails == null) {
				return false;
			}
			return footprintDetails.get(currentPosition).isCollected();
		}
	}


	/**
	 * This passes the index to the presenter only; it does not move the pager or change
	 * currentPosition.
	 */
	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
		presenter.selectFootprint(selectedPosition);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sets the enter animation of this activity's opening transition.
		overridePendingTransition(R.anim.push_to_top, R.anim.stay);
		// Binding must come before the toolbar styling below, because that styling dereferences
		// the bound fields.
		this.unbinder = ButterKnife.bind(this);
		showBack();
		// This handle serves isCollected, the collected path and onClickFootprintCollect, and
		// onDestroy closes it.
		this.realm = SixfootRealm.getInstance().getRealm();

		final Intent intent = getIntent();
		isCollectedFootprint = intent.getBooleanExtra("isCollectedFootprint", false);
		final long id = getIntent().getLongExtra("id", 0);

		this.collectedPresenter = new CollectedFootprintPresenterImpl();
		this.collectedPresenter.setView(this);

		this.presenter = new FootprintEditPresenter(this);
		// Set before the collected loop, which overrides it only on an id match. For example, with
		// three collected rows and the id matching the second, the page becomes 1; if ids repeat,
		// the last match wins.
		this.currentPosition = getIntent().getIntExtra("startPosition", 0);

		sixfootLibToolbarTitle.setTextColor(Color.WHITE);
		sixfootLibAppBarLayout.setAlpha(0.7f);
		sixfootLibToolbar.setAlpha(0.7f);

		if (isCollectedFootprint) {
			// 已收藏的脚印则是直接使用本地种影

			this.footprintDetails = new ArrayList<>();
			// Every collected row is loaded and its stored JSON parsed, so the pager holds all
			// collected footprints with the requested one selected.
			final RealmResults<RMCollectedFootprintTable> landmarkRealmResults = realm.where(RMCollectedFootprintTable.class).findAll();
			int i = 0;
			for (RMCollectedFootprintTable tb : landmarkRealmResults) {
				if (id == tb.getId()) {
					currentPosition = i;
				}

				footprintDetails.add(GsonSingleton.getGson().fromJson(tb.getJsonInfo(), ResponseFootprintDetail.class));
				i++;
			}

			// The collected path is read once here, and no observer is registered for it.
			showFootprint(currentPosition);
			setupDetailPager();
		} else {
			// 非收藏的注意判断一下如果是本地的足迹 使用 footprints
			this.footprintDetails = TripDataInstance.getInstance().footprintDetails != null ? TripDataInstance.getInstance().footprintDetails.getValue() : null;
			this.footprintResults = TripDataInstance.getInstance().footprints != null ? TripDataInstance.getInstance().footprints.getValue() : null;
			// Local rows take precedence over details. LiveData hands its current value to a new
			// lifecycle observer once the activity is started, and that callback is what builds
			// the pager. If both lists are empty, nothing is observed and no pager is set up.
			if (!CollectionUtils.isEmpty(footprintResults)) {
				TripDataInstance.getInstance().footprints.observe(this, this::onResultsLoaded);
			} else if (!CollectionUtils.isEmpty(footprintDetails)) {
				TripDataInstance.getInstance().footprintDetails.observe(this, this::onDetailsLoaded);
			}
		}
	}

	/**
	 * Runs on each change to the trip's rows. An empty list closes the screen, for example after
	 * the last footprint is deleted.
	 */
	private void onResultsLoaded(RealmResults<RMFootprintTable> results) {
		if (CollectionUtils.isEmpty(results)) {
			finish();
			return ;
		}

		// Moves to the last page when the list shrank under the current page, e.g. 5 items at
		// position 4, two deleted, leaves 3 items at position 2.
		if (currentPosition >= results.size()) {
			currentPosition = results.size() - 1;
		}

		footprintResults = results;
		showFootprint(currentPosition);
		// The title shows the 1-based page over the total: position 2 of 3 rows gives "3/3".
		setTitle(String.format(Locale.getDefault(), "%d/%d",currentPosition + 1, results.size()));

		setupResultPager();
	}

	/**
	 * The same flow as onResultsLoaded, applied to server details.
	 */
	private void onDetailsLoaded(List<ResponseFootprintDetail> footprintDetails) {
		if (CollectionUtils.isEmpty(footprintDetails)) {
			finish();
			return;
		}

		// Same clamp as for local results.
		if (currentPosition >= footprintDetails.size()) {
			currentPosition = footprintDetails.size() - 1;
		}
		setTitle(String.format(Locale.getDefault(),"%d/%d", currentPosition + 1, footprintDetails.size()));
		this.footprintDetails = footprintDetails;
		showFootprint(currentPosition);
		setupDetailPager();
	}

	/**
	 * Details are preferred even on a local track. A local row is shared only if its track row
	 * exists and has been synced; the row is then converted to a detail and given the track's web
	 * id as trip_id.
	 */
	void onClickFootprintShare() {
		ResponseFootprintDetail fp;
		if (!CollectionUtils.isEmpty(footprintDetails)) {
			fp = footprintDetails.get(currentPosition);
		} else {
			if (TripDataInstance.getInstance().localTrack && TripDataInstance.getInstance().footprints != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
				final RMTrackTable value = TripDataInstance.getInstance().trackTable.getValue();
				if (value == null) {
					ToastGlobal.showToast("数据异常");
					return ;
				}

				if (!value.didSyncedToServer()) {
					ToastGlobal.showToast("需要先上传才可以分享");
					return ;
				}

				RMFootprintTable tb = TripDataInstance.getInstance().footprints.getValue().get(currentPosition);
				fp = FootprintUtils.convertRealmData(tb);
				fp.trip_id = value.getWebTrackId();
			} else {
				fp = null;
			}
		}

		if (fp == null) {
			ToastGlobal.showToast("异常，没有找到该脚印");
			return ;
		}

		// An empty content_type passes through; any value other than "pic" is rejected.
		if (!TextUtils.isEmpty(fp.content_type) && !fp.content_type.equals("pic")) {
			ToastGlobal.showToast("仅支持图片类型的脚印分享");
			return ;
		}

		ShareFootprintCropActivity.Companion.start(this, fp);
	}

	/**
	 * If the footprint is already collected, its detail goes to showFootprintDetail, and on a
	 * local track that detail is re-parsed from the stored JSON. If it is not collected, a local
	 * row with web id 0 is refused with a message; otherwise it is collected by web id, and a
	 * server detail is sent to updateFootprintDetail.
	 */
	void onClickFootprintCollect() {
		if (this.isCollected()) {
			if (TripDataInstance.getInstance().localTrack && TripDataInstance.getInstance().footprints != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
				final long id = TripDataInstance.getInstance().footprints.getValue().get(currentPosition).getWebId();

				// Not null here, since isCollected just found this row by the same id.
				final RMCollectedFootprintTable tb = realm.where(RMCollectedFootprintTable.class).equalTo("id", id).findFirst();

				this.collectedPresenter.showFootprintDetail(GsonSingleton.getGson().fromJson(tb.getJsonInfo(), ResponseFootprintDetail.class));
			} else {
				this.collectedPresenter.showFootprintDetail(getDetails().get(currentPosition));
			}
		} else {
			if (TripDataInstance.getInstance().localTrack && TripDataInstance.getInstance().footprints != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
				final long id = TripDataInstance.getInstance().footprints.getValue().get(currentPosition).getWebId();
				if (id == 0) {
					this.showMessage(getString(R.string.onlyUploadedFootprontCanCollect));
					return;
				}
				this.collectedPresenter.collectFootprint(id);
			} else {
				this.collectedPresenter.updateFootprintDetail(getDetails().get(currentPosition));
			}
		}
	}

	/**
	 * The adapter count is fixed at the list's current size, so each list change needs a new
	 * adapter. The listener is added after setCurrentItem, so it does not fire for the initial
	 * page; that is why callers run showFootprint themselves.
	 */
	private void setupDetailPager()
	{

		adapter = new FootprintAdapter(getSupportFragmentManager(), this.footprintDetails.size());
		viewPager.setSwipeEnabled(true);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);

		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				setTitle(String.format(Locale.getDefault(), "%d/%d",(position + 1), adapter.getCount()));
				currentPosition = position;
				showFootprint(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	/**
	 * The same as setupDetailPager but sized by the local rows, so footprintResults must already
	 * be non-null.
	 */
	private void setupResultPager()
	{
		adapter = new FootprintAdapter(getSupportFragmentManager(), footprintResults.size());
		viewPager.setSwipeEnabled(true);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int i, float v, int i1)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				setTitle(String.format(Locale.getDefault(), "%d/%d",(position + 1), adapter.getCount()));
				currentPosition = position;
				showFootprint(position);
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{

			}
		});
	}

	/**
	 * Local rows show the signed-in user's avatar and nickname, while details show their
	 * creator's. If the position is out of range for both lists, the header keeps its old content,
	 * but the collect icon is still refreshed.
	 */
	private void showFootprint(int position)
	{
		if (TripDataInstance.getInstance() != null && TripDataInstance.getInstance().localTrack && !CollectionUtils.isEmpty(footprintResults) && position < footprintResults.size()) {
			final RMFootprintTable footprintTable = footprintResults.get(position);
			tvFootprintName.setText(footprintTable.getDescription());
			GlideUtils.loadRoundAvatarImage(UserInfoInstance.instance.getUserInfo().avatar_url, avatar);
			nickname.setText(UserInfoInstance.instance.getUserInfo().nickname);
			RenderTextUtils.renderFootprintBasicInfo(this, location, locationName, elevation, time, footprintTable);
		}else if (!CollectionUtils.isEmpty(footprintDetails)) {
			if (position >= footprintDetails.size()) {
				return ;
			}

			final ResponseFootprintDetail footprintDetail = footprintDetails.get(position);
			tvFootprintName.setText(footprintDetail.title);
			GlideUtils.loadRoundAvatarImage(footprintDetail.creator_avatar, avatar);

			nickname.setText(footprintDetail.creator_name);

			RenderTextUtils.renderFootprintBasicInfo(this, location, locationName, elevation, time, footprintDetail);
		}

		updateCollectButton();
	}

	public List<ResponseFootprintDetail> getDetails()
	{
		return footprintDetails;
	}

	public RealmResults<RMFootprintTable> getResults()
	{
		return footprintResults;
	}

	/**
	 * This is true even for an empty result list.
	 */
	public boolean hasResults() {return footprintResults != null;}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.realm != null) {
			realm.close();
		}

		// After this, the bound view fields are null, so no view code may run past this point.
		this.unbinder.unbind();
		if (TripDataInstance.getInstance().footprints != null) {
			TripDataInstance.getInstance().footprints.removeObservers(this);
		}

		if (TripDataInstance.getInstance().footprintDetails != null) {
			TripDataInstance.getInstance().footprintDetails.removeObservers(this);
		}
	}

	@Override
	public void showLoading()
	{
		showLoadingDialog();
	}

	@Override
	public void hideLoading()
	{
		dismissLoadingDialog();
	}

	@Override
	public void showContent()
	{

	}

	@Override
	public void showSyncLoading()
	{

	}

	@Override
	public void hideSyncLoading()
	{

	}

	@Override
	public void showSaving()
	{

	}

	@Override
	public void hideSaving()
	{

	}

	@Override
	public void showError()
	{
		ToastGlobal.showToast("删除成功");
	}

	@Override
	public void showEmpty()
	{

	}

	@Override
	public void onFootprintDeleted()
	{
		ToastGlobal.showToast("删除成功");

	}

	@Override
	public void onFootprintsDeleted(long... ids)
	{

	}

	/**
	 * The info panel and the app bar always change together, and infoVisible tracks their shared
	 * state.
	 */
	public void toggleInfo()
	{
		infoVisible = !infoVisible;
		llInfo.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
		sixfootLibAppBarLayout.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
	}

	public void showInfo()
	{
		infoVisible = true;
		llInfo.setVisibility(View.VISIBLE);
		sixfootLibAppBarLayout.setVisibility(View.VISIBLE);
	}

	public void hideInfo()
	{
		infoVisible = false;
		llInfo.setVisibility(View.GONE);
		sixfootLibAppBarLayout.setVisibility(View.GONE);
	}

	/**
	 * Both outcomes re-read isCollected, so the icon follows the stored state whether collecting
	 * succeeded or failed.
	 */
	@Override
	public void onFootprintCollected(long footprintId)
	{
		updateCollectButton();
	}

	@Override
	public void showMessage(String message)
	{
		ToastGlobal.showToast(message);
	}

	@Override
	public void onFootprintCollectFailed(long footprintId)
	{
		updateCollectButton();
	}

	private void updateCollectButton()
	{
		// isCollected throws when currentPosition is outside its list. The catch keeps the
		// previous icon instead of crashing.
		try {

			// Chooses the iconCollectedFootprint string when collected and iconCollect otherwise.
			btnFootprintCollect.setTextWithIcon(getResources().getString(isCollected() ? R.string.iconCollectedFootprint : R.string.iconCollect));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permission results go to the current page's fragment. instantiateItem returns the fragment
	 * already attached for that position, and finishUpdate commits any transaction it opened. The
	 * bounds check guards against a position left over from a larger list.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (!(isFinishing() || isDestroyed())) {
			if (adapter != null && currentPosition < adapter.getCount()) {
				final Fragment current = (Fragment) adapter.instantiateItem(viewPager, currentPosition);
				adapter.finishUpdate(viewPager);
				current.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * All fragments are created when the adapter is built, one per index, and each gets only its
	 * position. FragmentPagerAdapter reuses a fragment already in the manager for a position
	 * instead of calling getItem.
	 */
	private static class FootprintAdapter extends FragmentPagerAdapter
	{
		private final int count;
		private final List<Fragment> fragments = new ArrayList<>();

		public FootprintAdapter(FragmentManager fm, int count)
		{
			super(fm);
			this.count = count;

			for (int i = 0; i < count; i++) {
				fragments.add(FootprintGuideFragment.newInstance(i));
			}
		}

		@Override
		public Fragment getItem(int i)
		{
			return fragments.get(i);
		}

		@Override
		public int getCount()
		{
			return count;
		}
	}
}
