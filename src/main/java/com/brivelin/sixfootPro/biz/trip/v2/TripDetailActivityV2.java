/*
 * Shows one trip's detail screen, either a local track or a cloud trip, built from the trip id and
 * local flag in the launching intent. Those two values go into a TripDataInstance store whose
 * LiveData fields are observed here to fill the RecyclerView adapter, the bottom bar and the
 * upload, sync and download buttons. A TripDetailPresenter, built over a Realm instance, loads the
 * data and reports back through the TripDetailView and TripDetailView2 callbacks. Menu items,
 * bottom-bar taps and adapter clicks hand their actions to the presenter or open confirmation
 * dialogs. Toggling the map fragment's full-screen mode animates the app bar and swaps its drag
 * behaviour. onDestroy removes the observers, clears the store and detaches the presenter.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.ui.IconFontButtonView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.NetworkUtils2;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.beans.TripCheckPresent;
import com.brivelin.sixfootPro.biz.trip.FootprintUploadTask2;
import com.brivelin.sixfootPro.biz.trip.contract.TripActionListener;
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailPresenter;
import com.brivelin.sixfootPro.biz.trip.presenter.TripPresenter;
import com.brivelin.sixfootPro.biz.trip.ui.TripDetailView;
import com.brivelin.sixfootPro.biz.trip.ui.TripDetailView2;
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.v2.APIService;
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService;
import com.brivelin.v2.biz.sixfootAD.SixfootADArguments;
import com.brivelin.v2.entity.ResponseSixfootADBean;
import com.brivelin.v2.entity.ResponseTripAdBean;
import com.brivelin.v2.entity.ResponseTripShopBean;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;

import java.util.List;
import java.util.Locale;

/**
 * 行程详情
 */
public class TripDetailActivityV2 extends BaseActivity
    implements View.OnClickListener,
    TripDetailView,
    TripDetailView2 {

  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  @BindView(R.id.main_content) CoordinatorLayout mainContent;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
  @BindView(R.id.appbar) AppBarLayout appbar;

  @BindView(R.id.llBottomBar) LinearLayout llBottomBar;
  @BindView(R.id.btnTripDownload) IconFontButtonView btnTripDownload;
  @BindView(R.id.tvTripReference) IconFontTextView tvTripReference;
  @BindView(R.id.tvShare) IconFontTextView tvShare;
  @BindView(R.id.tvComment) IconFontTextView tvComment;
  @BindView(R.id.tvCollect) IconFontTextView tvCollect;
  @BindView(R.id.btnTripSync) IconFontButtonView btnTripSync;
  @BindView(R.id.btnTripUpload) IconFontButtonView btnTripUpload;
  @BindView(R.id.frameMapDummy) FrameLayout frameMapDummy;

  private BottomSheetDialog footprintDialog;//增加脚印BottomSheetDialog

  /**
   * Per-activity store: created and cleared in onCreate, published as the shared instance in every
   * onResume, and cleared again in onDestroy.
   */
  private TripDataInstance viewModel;
  TripDetailAdapter adapter;//主页面RecyclerView的Adapter
  TripDetailPresenter presenter;
  TripActionListener footprintHelper;
  /**
   * Added under the tag "mapFragment" on first creation; when the activity is recreated, the
   * fragment manager restores it and it is found again by that tag.
   */
  private TripDetailMapFragmentV2 mapFragment;

  /**
   * Shared with the presenter, and also queried directly in updateTripHeader and
   * updateTrackDetailView and written by RecordHelper when photos are imported.
   */
  private Realm realm;

  int scrollDistance;
  int maxScrollDistance;

  /**
   * Handed to the action bar in setupToolbar before any trip is loaded; updateTripHeader and
   * updateTrackDetailView later overwrite the field with the trip name.
   */
  String title = " ";

  /**
   * Opens the detail of a trip: a local track (isLocal, tripId is its local track id) or a cloud
   * trip (tripId is its server id). readIntentExtras reads the two extras back.
   */
  public static void start(Context context, long tripId, boolean isLocal) {
    Intent intent = new Intent(context, TripDetailActivityV2.class);
    // These keys must match the ones readIntentExtras reads; "isLoad" carries the local-track
    // flag.
    intent.putExtra("trackId", tripId);
    intent.putExtra("isLoad", isLocal);
    context.startActivity(intent);
  }

  /**
   * Opens the detail for a result (request code 12): the list fragment reloads on result 11, which
   * this screen sets when the trip was edited or removed. The list position is not needed here.
   */
  public static void start(Fragment fragment, long tripId, int position, boolean isLocal) {
    Intent intent = new Intent(fragment.getContext(), TripDetailActivityV2.class);
    intent.putExtra("trackId", tripId);
    intent.putExtra("isLoad", isLocal);
    fragment.startActivityForResult(intent, 12);
  }

  /**
   * The reference picker opens a cloud trip whose points are not cached yet the same way.
   */
  public static void startFromReference(Fragment fragment, long tripId, int position, boolean isLocal, boolean fromReference) {
    // fromReference is not passed on, so the intent carries exactly the same two extras as the
    // other start overloads.
    start(fragment, tripId, position, isLocal);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pro_trip_detail_v2);
    // Binding must follow setContentView so the @BindView fields resolve; setupToolbar, the
    // adapter setup and the listeners below all use bound views.
    ButterKnife.bind(this);

    // The store is created fresh and cleared, so nothing from an earlier detail screen leaks in.
    // onResume then publishes it as the shared TripDataInstance instance that other code reads
    // through getInstance().
    viewModel = TripDataInstance.createInstance();
    viewModel.clearData();

    setupToolbar();

    // Must come after the store is created, because it writes trackId and localTrack into it, and
    // before initData reads localTrack.
    readIntentExtras();

    // Obtained before the presenter is constructed, because the presenter receives it.
    realm = SixfootRealm.getInstance().getRealm();

    presenter = new TripDetailPresenter(this, realm);
    this.footprintHelper = new TripPresenter(this);

    // A null bundle means first creation; adding a second map fragment after recreation would
    // stack two maps in mapContainer.
    if (savedInstanceState == null) {
      mapFragment = new TripDetailMapFragmentV2();
      getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, mapFragment, "mapFragment").commit();
    } else {
      mapFragment = (TripDetailMapFragmentV2) getSupportFragmentManager().findFragmentByTag("mapFragment");
    }

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new TripDetailAdapter(getSupportFragmentManager(), this);
    // The activity is the adapter's click listener, so row clicks arrive in onClick below.
    adapter.setActionListener(this);
    recyclerView.setAdapter(adapter);
    addToolbarScrollListener();

    // Runs after the adapter exists, because every observer callback writes into the adapter.
    observeViewModel();

    // 等RecyclerView完成布局后再加载数据
    recyclerView.post(this::initData);

    addGlideScrollListener();

    requestSixfootAd();
  }

  /**
   * Runs once, from the post in onCreate, after the first layout. It calls the presenter in this
   * fixed order for every trip and adds one more call for trips opened without the local flag.
   */
  private void initData() {
    presenter.showTripMap();
    presenter.showProgress();
    presenter.hideTripMap();
    presenter.updateMenu();
    presenter.refreshView();

    // Recommendations (stopRecording) load only for a trip opened without the isLoad flag.
    if (!TripDataInstance.getInstance().localTrack) {
      presenter.stopRecording();
    }
  }

  /**
   * Called from onUploadSuccess with the uploaded trip id; the result goes to
   * DistanceMoneyCallback, and the call is kept in callList along with the other requests.
   */
  private void requestTripShop(long trackId) {
    Call<ResponseDataT<ResponseTripShopBean>> call = APIService.Companion.create().getTripLengthMoney(trackId);
    call.enqueue(new DistanceMoneyCallback(this, trackId));
    callList.add(call);
  }

  /**
   * Takes the server trip id; it is called from both onTrackDetailLoaded and onTrackTableChanged,
   * and the result goes to TripAdCallback.
   */
  private void requestTripAd(long trackId) {
    Call<ResponseDataT<ResponseTripAdBean>> call = APIService.Companion.create().getTripTransConfig(trackId);
    call.enqueue(new TripAdCallback(this));
    callList.add(call);
  }

  private void requestSixfootAd() {
    // With the preference absent it defaults to false, so no ad request is made unless it was
    // stored as true.
    boolean isShowAdMobile = EasySharePreference.getPrefInstance(this).getBoolean("isShowAdMobile",false);
    if (isShowAdMobile){
      Call<ResponseSixfootADBean> call = SixfootADApiService.Companion.create()
          .getAd(SixfootADArguments.Companion.getArguments(960,600,SixfootADArguments.Companion.getUNIT_ID_TRIP()));
      call.enqueue(new SixfootAdCallback( this));
      callList.add(call);
    }

  }

  /**
   * Re-evaluated whenever invalidateOptionsMenu runs (refreshView, setFullScreenMode). Example:
   * the creator viewing a local trip with no footprint popup sees delete, continue, import and
   * update; the creator viewing a cloud trip sees only delete and update; anyone else sees none of
   * these four.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    boolean isCreator = viewModel.isMine();
    boolean hasLoaded = viewModel.localTrack;

    RMTrackTable trackTable = viewModel.trackTable.getValue();

    MenuItem itemDelete = menu.findItem(R.id.menu_delete);//删除行程
    MenuItem itemNavigation = menu.findItem(R.id.menu_continue_record);//继续记录
    MenuItem itemImportPhoto = menu.findItem(R.id.menu_import_photo);//导入照片
    MenuItem itemUpdateTrip = menu.findItem(R.id.menu_download_trip);//从服务器更新数据

    // An open footprint popup hides the three editing items but does not hide the update item.
    boolean isPopupShown = mapFragment.isFootprintPopupShown();
    itemDelete.setVisible(!isPopupShown && isCreator);
    itemNavigation.setVisible(!isPopupShown && isCreator && hasLoaded);
    itemImportPhoto.setVisible(!isPopupShown && isCreator && hasLoaded);
    itemUpdateTrip.setVisible(isCreator);
    if (isCreator) {
      // A loaded track table selects the first title; without one, the trip exists only on the
      // server and the second title is used.
      itemUpdateTrip.setTitle(trackTable != null ? "从服务器更新数据" : "更新到本地");
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_track_detail, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Every branch falls through to the super call, so the return value is always the framework's
   * default.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.menu_navigation:
        // Any exception from this call is printed and swallowed so the menu tap cannot crash the
        // screen.
        try {
          presenter.showToast(this);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.menu_download_map:
        presenter.attachMapFragment(this, mapFragment);
        break;
      case R.id.menu_import_photo:
        showChooseFootprintType();
        break;
      case R.id.menu_continue_record:
        presenter.openPage(this);
        break;
      case R.id.menu_navigation_end:
        presenter.dismissDialog(this);
        break;
      case R.id.menu_export_gpx://导出轨迹
        presenter.startRecording();
        break;
      case R.id.menu_delete://删除行程
        // Three cases, chosen by the local flag and the web id. Local with web id 0 asks with the
        // unuploaded warning; local with a positive web id asks to delete the local copy; any
        // non-local trip asks to delete the cloud copy. For local trips the track table value is
        // read directly, so it must already be loaded.
        if (TripDataInstance.getInstance().localTrack
            && TripDataInstance.getInstance().trackTable.getValue().getWebTrackId() == 0) {
          new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
              .setMessage("未上传行程删除后将不可恢复，确定删除么？")
              .setNeutralButton("删除", (dialog, which) -> onDeleteUnuploadedConfirmed(dialog, which))
              .setNegativeButton(R.string.cancel, null)
              .show();
        } else if (TripDataInstance.getInstance().localTrack
            && TripDataInstance.getInstance().trackTable.getValue().getWebTrackId() > 0) {
          new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
              .setMessage("删除后可在云端行程中再次下载到本地，确定删除本地行程么？")
              .setNeutralButton("删除", (dialog, which) -> onDeleteLocalConfirmed(dialog, which))
              .setNegativeButton(R.string.cancel, null)
              .show();
        } else {
          new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
              .setMessage("删除后可在本地行程中再次上传到云端，确定删除云端行程么？")
              .setPositiveButton("删除", (dialog, which) -> onDeleteRemoteConfirmed(dialog, which))
              .setNegativeButton(R.string.cancel, null)
              .show();
        }
        break;
      case R.id.menu_download_trip:
        // When offline, only a toast is shown and nothing else happens.
        if (NetworkUtils2.isAnyNetworkConnected(this)) {
          // With a local track table, three presenter calls run in this order with its web id;
          // without one, the footprint download prompt in onDownloadTripClicked is used instead.
          if (viewModel.trackTable.getValue() != null) {
            long webTrackId = viewModel.trackTable.getValue().getWebTrackId();
            presenter.loadTrip(webTrackId);
            presenter.deleteTrip(webTrackId);
            presenter.selectTrip(webTrackId);
          } else {
            onDownloadTripClicked();
          }
        } else {
          ToastGlobal.showToast("当前无网络");
        }
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The dialog arguments are unused; both local delete confirmations make the same presenter call.
   */
  private void onDeleteUnuploadedConfirmed(DialogInterface dialog, int which) {
    presenter.releaseResources();
  }

  private void onDeleteLocalConfirmed(DialogInterface dialog, int which) {
    presenter.releaseResources();
  }

  private void onDeleteRemoteConfirmed(DialogInterface dialog, int which) {
    presenter.resetState();//删除云端行程
  }

  /**
   * Also reached from the bottom-bar download button. When CollectionUtils reports no footprint
   * details, the route is downloaded right away with false; otherwise the user first picks whether
   * footprint media comes along, through the two callback classes.
   */
  private void onDownloadTripClicked() {
    if (CollectionUtils.isEmpty(viewModel.footprintDetails.getValue())) {
      //如果没有脚印就直接下载
      presenter.downloadTrackRoute(false);
    } else {
      new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
          .setMessage("是否下载脚印图片、视频到本地？")
          .setPositiveButton("下载", new DownloadFootprintsCallback(this))
          .setNegativeButton("暂不下载", new SkipDownloadCallback( this))
          .show();
    }
  }

  /**
   * Same prompt text as onDownloadTripClicked, but the positive choice downloads the track file
   * for the store's trackId.
   */
  public void showDownloadTripDialog() {
    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
        .setMessage("是否下载脚印图片、视频到本地？")
        .setPositiveButton("下载", (dialog, which) -> onDownloadConfirmed(dialog, which))
        .setNegativeButton("暂不下载", (dialog, which) -> onDownloadDeclined(dialog, which))
        .show();
  }

  /**
   * Declining only closes the dialog.
   */
  private static void onDownloadDeclined(DialogInterface dialog, int which) {
  }

  private void onDownloadConfirmed(DialogInterface dialog, int which) {
    presenter.downloadTrackFile(viewModel.trackId);
  }

  /**
   * A comment count of 0 shows the text label instead of a number. The collect label is green with
   * a number only when the count is positive and isCollected is true. Example: (3, 0, true) shows
   * "3" on the comment label and the plain collect icon in the default colour, because a zero
   * count ignores isCollected.
   */
  @Override public void showInteractionCounts(int commentCount, int collectCount, boolean isCollected) {
    if (commentCount > 0) {
      tvComment.setTextWithIcon(getString(R.string.iconCommentWithNumber, commentCount));
    } else {
      tvComment.setTextWithIcon(getString(R.string.iconCommentWithText));
    }

    if (collectCount > 0) {
      if (isCollected) {
        tvCollect.setTextWithIcon(getString(R.string.iconCollectedWithNumber, collectCount),
            getResources().getColor(R.color.sixfootGreen));
      } else {
        tvCollect.setTextWithIcon(getString(R.string.iconCollectWithNumber, collectCount),
            getResources().getColor(com.belvivex.circlelib.R.color.defaultTextColor));
      }
    } else {
      tvCollect.setTextWithIcon(getString(R.string.iconCollect),
          getResources().getColor(com.belvivex.circlelib.R.color.defaultTextColor));
    }
  }

  @Override public void onLocalFootprintsLoaded() {

  }

  @Override public void onSaveStart() {
  }

  @Override public void onSaveSuccess() {
  }

  /**
   * The only save callback here with visible behaviour; it shows a toast.
   */
  @Override public void onSaveFinish() {
    ToastGlobal.showToast("删除成功");
  }

  @Override public void onServerTrackDeleted() {
  }

  @Override public void onFootprintsFailed() {

  }

  @Override public void onServerTrackDeleteFailed() {

  }

  @Override public void showLoading() {
    showLoadingDialog();
  }

  @Override public void hideLoading() {
    dismissLoadingDialog();
  }

  /**
   * Also reached through showNeedUploadCount. The dialog cannot be dismissed by back or an outside
   * tap, so the user must choose; "下次再说" only closes it.
   */
  @Override public void showNeedSyncCount(int count) {
    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
        .setMessage(String.format(Locale.getDefault(), "您有%d个脚印未同步，是否马上同步？",
            count))
        .setCancelable(false)
        .setPositiveButton("马上同步", new SyncFootprintsCallback(this, count))
        .setNegativeButton("下次再说", null)
        .show();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded to the share SDK before this screen handles its own request codes.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 5:
        // Request 5 needs RESULT_OK and a non-null intent; the picked paths come from
        // "result_items".
        if (resultCode == RESULT_OK && data != null) {
          String[] paths = data.getStringArrayExtra("result_items");

          // Picked photos are saved only for local trips; for cloud trips the result is ignored.
          // After saving, the presenter is asked to refresh.
          if (viewModel.localTrack) {
            RecordHelper.saveFootprints(this, realm, viewModel.trackId, paths, (byte) 0, true, 0);

            presenter.showProgress();
            presenter.refreshView();
          }
        }
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Returning from another detail screen makes this activity's store the shared instance again.
    // Code that reads TripDataInstance.getInstance() then acts on this trip.
    TripDataInstance.setInstance(viewModel);
  }

  public void hideTripMap() {
    presenter.hideTripMap();
  }

  /**
   * A missing "trackId" reads as 0 and a missing "isLoad" as false, because these are the Bundle
   * getter defaults.
   */
  private void readIntentExtras() {
    Bundle bundle = getIntent().getExtras();
    long tripId = bundle.getLong("trackId");
    boolean hasLoaded = bundle.getBoolean("isLoad", false);

    viewModel.trackId = tripId;
    viewModel.localTrack = hasLoaded;
  }

  //增加glide滑动监听
  private void addGlideScrollListener() {
    recyclerView.addOnScrollListener(new GlideScrollListener(this));
  }

  private void setupToolbar() {
    //设置透明状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_trip_detail_back);
    toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.icon_trip_detail_more));

    // The collapsing layout's own title is turned off, so only the toolbar's title is drawn.
    collapsingToolbar.setTitleEnabled(false);
    getSupportActionBar().setTitle(title);
  }

  /**
   * Observers are tied to this activity's lifecycle; onDestroy also removes them explicitly. A
   * user-info change redraws the whole list.
   */
  private void observeViewModel() {
    viewModel.footprints.observe(this, this::onFootprintsChanged);
    viewModel.footprintDetails.observe(this, this::onFootprintDetailsChanged);
    viewModel.trackDetail.observe(this, this::onTrackDetailLoaded);
    viewModel.trackTable.observe(this, this::onTrackTableChanged);
    viewModel.collected.observe(this, this::updateReferenceState);
    UserInfoInstance.instance.observe(this, this::onUserInfoChanged);
  }

  private void onFootprintsChanged(RealmResults<RMFootprintTable> footprints) {
    adapter.setFootprintResults(footprints);
  }

  private void onFootprintDetailsChanged(List footprints) {
    adapter.setFootprintDetails(footprints);
  }

  /**
   * A null value is ignored. A stored distance-to-money entry is shown only when its trip id is
   * positive and equals response.id. Example: stored 42 with amount 300 and response.id 42 puts a
   * bean of 300 into the adapter, then clears both keys, so a later load finds no match.
   */
  private void onTrackDetailLoaded(ResponseTrackDetail response) {
    if (response == null) return;

    if (response.id > 0) {
      long trackId = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
          .getLong("distanceToMoneyTripId", 0);
      if (trackId > 0 && trackId == response.id) {
        int money = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
            .getInt("distanceToMoneyMoney", 0);
        ResponseTripShopBean bean = new ResponseTripShopBean(money);
        adapter.setShopBean(bean);
        clearDistanceToMoney();//清空，不能再次使用
      }
    }
    // Row 0 is refreshed after the shop bean may have changed, then the bar, the ad request and
    // the update notice follow.
    adapter.notifyItemChanged(0);
    updateTrackDetailView(response);
    requestTripAd(response.id);//行程广告接口

    boolean isShowSyncFromServerDialog = EasySharePreference.getPrefInstance(this).getBoolean("showSyncFromServerDialog",true);
    // The notice needs the trip's modified flag and the preference still enabled. The flag is
    // reset on the object itself, so a redelivery of the same detail value does not show the
    // dialog again.
    if (response.modified && isShowSyncFromServerDialog){
      response.modified = false;
      new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
          .setCancelable(false)
          .setMessage("云端行程有更新，为方便使用，可点击右上角的“···”，更新到本地行程。")
          .setNegativeButton("不再提示", (dialog, which) -> disableSyncFromServerDialog(dialog, which))
          .setPositiveButton("知道了", null)
          .show();
    }
  }

  private void disableSyncFromServerDialog(DialogInterface dialog, int which) {
    EasySharePreference.getEditorInstance(this).putBoolean("showSyncFromServerDialog",false).apply();
  }

  /**
   * A null table is ignored. Only an uploaded track (positive web id) is matched against the
   * stored distance-to-money entry and gets an ad request; every non-null table refreshes row 0
   * and the header.
   */
  private void onTrackTableChanged(RMTrackTable trackTable) {
    if (trackTable == null) return;

    if (trackTable.getWebTrackId() > 0) {
      //表示当前是云端行程
      long trackId = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
          .getLong("distanceToMoneyTripId", 0);
      if (trackId > 0 && trackId == trackTable.getWebTrackId()) {
        int money = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
            .getInt("distanceToMoneyMoney", 0);
        ResponseTripShopBean bean = new ResponseTripShopBean(money);
        adapter.setShopBean(bean);
        clearDistanceToMoney();//清空，不能再次使用
      }
      requestTripAd(trackTable.getWebTrackId());
    }
    adapter.notifyItemChanged(0);
    updateTripHeader(trackTable);
  }

  /**
   * A null value leaves the icon as it is; true shows the remove icon and false the add icon.
   */
  private void updateReferenceState(Boolean collected) {
    if (collected == null) return;

    if (collected) {
      tvTripReference.setText(R.string.iconReferenceRemove);
    } else {
      tvTripReference.setText(R.string.iconReferenceAdd);
    }
  }

  private void onUserInfoChanged(ResponseUserInfo userInfo) {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  //清空距离兑换金钱的行程ID与金额
  public void clearDistanceToMoney() {
    SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(SixfootApp.getInstance());
    editor.putLong("distanceToMoneyTripId", 0);
    editor.putInt("distanceToMoneyMoney", 0);
    editor.apply();
  }

  public TripDetailPresenter getPresenter() {
    return presenter;
  }

  /**
   * Decides the upload and sync buttons. Web id 0 with a sport type other than "measure" shows
   * upload and hides sync, while "measure" leaves both unchanged. A positive web id shows sync
   * when the track continues recording, its status is 4, or any of its footprints has a syncStatus
   * other than 4, and hides both otherwise. A negative web id hides both.
   */
  private void updateTripHeader(@Nullable RMTrackTable track) {
    if (track == null) return;

    title = track.getName();

    if (track.getWebTrackId() == 0) { // 未上传云端
      //路书SportType等于measure不支持上传
      if (!"measure".equals(track.getSportType())) {
        btnTripUpload.setVisibility(View.VISIBLE);
        btnTripSync.setVisibility(View.GONE);
      }
    } else if (track.getWebTrackId() > 0) { // 已上传云端
      // Counts footprints of this local track id whose syncStatus is not 4; any count above 0 is
      // enough to show the sync button.
      long unsyncedCount =
          realm.where(RMFootprintTable.class).equalTo("trackId", track.getTrackId()).notEqualTo("syncStatus", 4).count();
      if (track.isContinueRecord() || track.getSyncStatus() == 4 || unsyncedCount > 0) {
        btnTripUpload.setVisibility(View.GONE);
        btnTripSync.setVisibility(View.VISIBLE);
      } else {
        btnTripUpload.setVisibility(View.GONE);
        btnTripSync.setVisibility(View.GONE);
      }
    } else {
      btnTripUpload.setVisibility(View.GONE);
      btnTripSync.setVisibility(View.GONE);
    }

    // The collect label here carries no number; updateTrackDetailView and showInteractionCounts
    // show counts.
    if (track.isCollected()) {
      tvCollect.setTextWithIcon(getString(R.string.iconCollectedWithText),
          getResources().getColor(R.color.sixfootGreen));
    } else {
      tvCollect.setTextWithIcon(getString(R.string.iconCollect),
          getResources().getColor(com.belvivex.circlelib.R.color.defaultTextColor));
    }
  }

  /**
   * The download button is shown only when the signed-in user created the trip and no local
   * RMTrackTable has this server id. Example: creator 7 viewing trip 42 with no local row of
   * webTrackId 42 sees the button; once such a row exists, it is hidden.
   */
  private void updateTrackDetailView(ResponseTrackDetail detail) {
    if (detail.creator_id == UserInfoInstance.instance.getUserInfo().user_id) {
      //当前用户是行程创建者且本地没有该行程时显示下载按钮
      if (realm.where(RMTrackTable.class).equalTo("webTrackId", detail.id).count() == 0) {
        btnTripDownload.setVisibility(View.VISIBLE);
      } else {
        btnTripDownload.setVisibility(View.GONE);
      }
    } else {
      btnTripDownload.setVisibility(View.GONE);
    }

    title = detail.name;

    if (detail.comment_times > 0) {
      tvComment.setTextWithIcon(getString(R.string.iconCommentWithNumber, detail.comment_times));
    } else {
      tvComment.setTextWithIcon(getString(R.string.iconCommentWithText));
    }

    if (detail.favorite_times > 0) {
      if (detail.is_collected) {
        tvCollect.setTextWithIcon(getString(R.string.iconCollectedWithNumber, detail.favorite_times),
            getResources().getColor(R.color.sixfootGreen));
      } else {
        tvCollect.setTextWithIcon(getString(R.string.iconCollectWithNumber, detail.favorite_times),
            getResources().getColor(com.belvivex.circlelib.R.color.defaultTextColor));
      }
    } else {
      tvCollect.setTextWithIcon(getString(R.string.iconCollect),
          getResources().getColor(com.belvivex.circlelib.R.color.defaultTextColor));
    }
  }

  private void addToolbarScrollListener() {
    recyclerView.addOnScrollListener(new ToolbarScrollListener(this));
  }

  /**
   * The animation starts before the visibility changes, so the bar slides in as it appears.
   */
  private void showBottomBar() {
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_to_top);
    llBottomBar.startAnimation(anim);
    llBottomBar.setVisibility(View.VISIBLE);
  }

  /**
   * The bar is set to GONE right after its push-down animation starts.
   */
  private void hideBottomBar() {
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_to_bottom);
    llBottomBar.startAnimation(anim);
    llBottomBar.setVisibility(View.GONE);
  }

  /**
   * Always returns false.
   */
  public boolean canEditTrip() {
    return false;
  }

  @Override public void onMapShown() {
  }

  @Override public void onMapHidden() {
  }

  /**
   * The map and app-bar steps read mapFragment.fullScreen, not the argument. Leaving full screen
   * rebuilds the button state from the shared store's track table, because entering full screen
   * hid both buttons. The menu is invalidated last so onPrepareOptionsMenu sees the new popup and
   * fullscreen state.
   */
  public void setFullScreenMode(boolean fullscreen) {
    updateMapVisibility();
    animateAppBarHeight();

    if (fullscreen) {
      hideBottomBar();
      btnTripUpload.setVisibility(View.GONE);
      btnTripSync.setVisibility(View.GONE);
    } else {
      showBottomBar();
      updateTripHeader(TripDataInstance.getInstance().trackTable.getValue());
    }

    invalidateOptionsMenu();
  }

  /**
   * In full screen the dummy frame that opens the map is removed and the app bar cannot be
   * dragged; otherwise both are restored.
   */
  private void updateMapVisibility() {
    if (mapFragment.fullScreen) {
      frameMapDummy.setVisibility(View.GONE);
      disableAppBarDrag();
    } else {
      frameMapDummy.setVisibility(View.VISIBLE);
      enableAppBarDrag();
    }
  }

  /**
   * Animates between the content height and the backdrop dimension over 200 ms, with the direction
   * set by the fragment's state. Example: content 1800 px and backdrop 600 px give 600 to 1800
   * when entering full screen and 1800 to 600 when leaving. The listener applies each value.
   */
  private void animateAppBarHeight() {
    int dummyMapHeight = mainContent.getHeight();
    int backdropHeight =
        getResources().getDimensionPixelSize(R.dimen.detail_backdrop_height);

    int fromHeight = dummyMapHeight;
    int toHeight = backdropHeight;

    if (mapFragment.fullScreen) {
      fromHeight = backdropHeight;
      toHeight = dummyMapHeight;
    }

    ValueAnimator animator = new ValueAnimator();
    animator.setDuration(200);
    animator.setIntValues(fromHeight, toHeight);
    animator.addUpdateListener(new AppBarHeightAnimatorListener( this));
    animator.start();
  }

  /**
   * A new Behavior is installed each time, so any earlier drag callback is replaced rather than
   * stacked.
   */
  private void disableAppBarDrag() {
    CoordinatorLayout.LayoutParams params =
        (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
    AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
    behavior.setDragCallback(new AppBarNoDragCallback( this));
    params.setBehavior(behavior);
  }

  private void enableAppBarDrag() {
    CoordinatorLayout.LayoutParams params =
        (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
    AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
    behavior.setDragCallback(new AllowDragCallback( this));
    params.setBehavior(behavior);
  }

  /**
   * The store is cleared after the observers are removed, so clearing it triggers none of this
   * screen's callbacks; the presenter is detached last.
   */
  @Override protected void onDestroy() {
    super.onDestroy();

    viewModel.footprints.removeObservers(this);
    viewModel.footprintDetails.removeObservers(this);
    viewModel.trackDetail.removeObservers(this);
    viewModel.trackTable.removeObservers(this);
    viewModel.collected.removeObservers(this);
    UserInfoInstance.instance.removeObservers(this);

    viewModel.clearData();

    presenter.detachView();
  }

  @OnClick({
      R.id.btnTripDownload,
      R.id.btnTripUpload,
      R.id.btnTripSync,
      R.id.tvTripReference,
      R.id.frameMapDummy,
      R.id.tvCollect,
      R.id.tvComment,
      R.id.tvShare
  })
  void onClickView(View view) {
    // Upload and sync share one presenter entry point, told apart by the boolean; a tap on the
    // dummy map frame enters full-screen map mode.
    switch (view.getId()) {
      case R.id.frameMapDummy:
        mapFragment.setFullScreen(true);
        break;
      case R.id.tvTripReference:
        presenter.unbindContext(this);
        break;
      case R.id.tvShare:
        presenter.unbindActivity(this);
        break;
      case R.id.tvComment:
        presenter.bindFragmentManager(getSupportFragmentManager());
        break;
      case R.id.tvCollect:
        presenter.bindContext(this);
        break;
      case R.id.btnTripUpload:
        presenter.onActivityReady(this, true);
        break;
      case R.id.btnTripDownload:
        onDownloadTripClicked();
        break;
      case R.id.btnTripSync:
        presenter.onActivityReady(this, false);
        break;
      default:
        break;
    }
  }

  public Realm getRealm() {
    return realm;
  }

  /**
   * Also triggered by onThumbnailMissing; it draws the thumbnail for the store's trip id and local
   * flag.
   */
  @Override public void refreshCover() {
    TrackLineViewForThumbnailMap trackLineViewForThumbnailMap =
        new TrackLineViewForThumbnailMap();
    trackLineViewForThumbnailMap.drawThumbnailMap(viewModel.trackId,
        viewModel.localTrack);
  }

  @Override public void showWayPointsLoading() {
    // Skips when this field holds no map fragment.
    if (mapFragment == null) {
      return;
    }
    mapFragment.showLoading();
  }

  @Override public void onLocalWayPointsLoaded() {
    if (mapFragment == null) {
      return;
    }
    mapFragment.hideLoading();
  }

  @Override public void onWayPointsFailed() {
    mapFragment.showRetry();
  }

  @Override public void showProgressMessage(String msg) {
    showLoadingDialog(msg, false);
  }

  @Override public void showBusy() {
    showLoadingDialog();
  }

  @Override public void hideProgress() {
    dismissLoadingDialog();
  }

  @Override public void onTripRemoved() {
    // Result 11 carries the launching intent back, so the caller also receives the trackId and
    // isLoad extras, then the screen closes.
    setResult(11,
        getIntent());
    finish();
  }

  @Override public void dismissUploadDialog() {
    hideProgress();
  }

  @Override public void onThumbnailMissing() {
    refreshCover();
  }

  @Override public void showFootprintsLoading() {
  }

  @Override public void showNeedUploadCount(int count) {
    showNeedSyncCount(count);
  }

  /**
   * After a successful upload, the distance-to-money info is requested for the uploaded trip id
   * before the toast.
   */
  @Override public void onUploadSuccess(long trackId) {
    requestTripShop(trackId);
    ToastGlobal.showToast("上传成功");
  }

  @Override public void onUploadFailed(String errorMsg) {
    // A null or empty message falls back to the generic failure text.
    ToastGlobal.showToast(TextUtils.isEmpty(errorMsg) ? "上传失败" : errorMsg);
  }

  /**
   * Nothing happens until the track table is loaded. The dialog ignores back and outside taps;
   * only its "取消" button cancels it, and that cancel reaches the task through the listener set
   * below.
   */
  public void startFootprintUpload(int unSyncedCount) {
    RMTrackTable mTrackTable = viewModel.trackTable.getValue();
    if (mTrackTable == null) return;

    ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setTitle("正在上传脚印，请稍等");
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
      progressDialog.cancel();
    });
    // The bar counts footprints, so its maximum is the number the caller says are unsynced.
    progressDialog.setMax(unSyncedCount);

    FootprintUploadTask2 task = new UploadTrackTask(this, progressDialog, mTrackTable);
    // The task receives the local track id first, then the web id.
    task.execute(mTrackTable.getTrackId(), mTrackTable.getWebTrackId());

    progressDialog.setOnCancelListener(dialog -> {
      // The isCancelled check keeps a second cancel from being issued if the task was already
      // cancelled.
      if (!task.isCancelled()) {
        task.cancel(false);
      }
    });
    progressDialog.show();
  }

  @Override public void showMessage(String error) {
    ToastGlobal.showToast(error);
  }

  /**
   * Only the options menu is re-evaluated; list rows are refreshed through the store observers.
   */
  @Override public void refreshView() {
    invalidateOptionsMenu();
  }

  /**
   * The dialog cannot be dismissed without a choice; "删除" hands the work to
   * DeleteLostPhotosCallback, and "取消" only closes it.
   */
  public void onLostPhotosFound(int lostPhotosCount) {
    new AlertDialog.Builder(this).setMessage(String.format(Locale.getDefault(),
        "您有%d个脚印已丢失照片文件，是否删除？", lostPhotosCount))
        .setCancelable(false)
        .setTitle(R.string.dialog_title_notice)
        .setPositiveButton("删除", new DeleteLostPhotosCallback( this))
        .setNegativeButton("取消", null)
        .show();
  }

  @Override public void showEmpty() {

  }

  @Override public void onTrackDetailFailed() {

  }

  @Override public void showMainPages(List<MainPageBean> beans) {
    adapter.setRecommendBeans(beans);
  }

  /**
   * The message and both button labels come from the present object; only the positive button has
   * an action.
   */
  @Override public void showCheckPresent(TripCheckPresent present) {
    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_notice)
        .setMessage(present.getMessage())
        .setPositiveButton(present.getOk_button_txt(),
            new OpenUrlClickListener( this, present))
        .setNegativeButton(present.getCancel_button_txt(), null)
        .show();
  }

  /**
   * "启用" stores "autoUploadTrip" as true, "不再提示" stores "autoUploadTrip_notTips" as true and shows
   * a toast, and "暂不启用" stores nothing.
   */
  @Override public void showUploadDialog() {
    new AlertDialog.Builder(this).setTitle("提示")
        .setMessage("为了保护您的行程数据安全，每次保存行程后将自动上传到云端作为备份，是否启用？")
        .setPositiveButton("启用", (dialog, which) -> enableAutoUpload(dialog, which))
        .setNegativeButton("暂不启用", (dialog, which) -> onAutoUploadDeclined(dialog, which))
        .setNeutralButton("不再提示", (dialog, which) -> disableAutoUploadTips(dialog, which))
        .show();
  }

  private static void onAutoUploadDeclined(DialogInterface dialog, int which) {
  }

  private void enableAutoUpload(DialogInterface dialog, int which) {
    EasySharePreference.getEditorInstance(this).putBoolean(
        "autoUploadTrip", true).apply();
  }

  private void disableAutoUploadTips(DialogInterface dialog, int which) {
    EasySharePreference.getEditorInstance(this).putBoolean(
        "autoUploadTrip_notTips", true).apply();

    ToastGlobal.showToast("您可以在设置再次开启该功能");
  }

  /**
   * performClick runs the same path as a user tap, through onClickView to the presenter's upload
   * entry point. The button is visible only when updateTripHeader found an unuploaded track that
   * is not "measure" and full-screen mode has not hidden it.
   */
  @Override public void autoUpload() {
    if (btnTripUpload.getVisibility() == View.VISIBLE) {
      //如果本身可见才能触发
      btnTripUpload.performClick();//走上传流程
    }
  }

  /**
   * Receives clicks from adapter rows and from the footprint type dialog.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnRetry:
        {
          presenter.selectTrip(viewModel.trackId);
          break;
        }
      case R.id.llImportPhoto:
        presenter.bindActivity(this);
        // footprintDialog is set by showChooseFootprintType, so this item can arrive only after
        // that dialog was shown.
        footprintDialog.dismiss();
        break;
      case R.id.tripSId:
        // The row's tag must hold a Long trip id, or this cast fails.
        final long originTripId = (long) v.getTag();

        // The QR image is 60% of the screen width; for example, 1080 px gives 648 px.
        final int imageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        Single<Bitmap> qrCodeSingle = Single.fromCallable(() -> {
          String content = "http://trips.example/trip/" + originTripId + "/nav_to/";
          return ImageUtils.createQrCode(content, imageWidth, 4);
        });
        // The loading dialog opens before subscribing; the QR bitmap is built on the io scheduler
        // and delivered to QrCodeObserver on the main thread.
        showLoadingDialog("正在生成二维码");
        qrCodeSingle.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new QrCodeObserver(this));
        break;
      case R.id.tvAddFootprint: // 新增脚印
        showChooseFootprintType();
        break;
      case R.id.tvEditTrip:
        presenter.showDialog(this);
        // Result 11 is set without finishing, so the caller reloads whenever this screen later
        // closes.
        setResult(11);
        break;
      case R.id.tvMore://编辑、删除脚印的弹窗
        showTripMoreMenu(v);
        break;
      default:
        break;
    }
  }

  private void showTripMoreMenu(View view) {
    // The tag must hold the footprint's Integer position; the listener receives it along with the
    // chosen item index.
    int position = (int) view.getTag();
    new AlertDialog.Builder(this).setItems(new String[] {
        "编辑脚印", "删除脚印", "取消"
    }, new FootprintOptionClickListener( this, position)).show();
  }

  private void showChooseFootprintType() {
    // The earlier dialog reference is passed in and replaced by the one returned, which onClick
    // later dismisses.
    footprintDialog = FootprintUtils.showChooseFootprintTypeDialog(footprintDialog, this, this, true);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back in full-screen map mode only leaves full screen and consumes the key; otherwise default
    // handling applies.
    if (keyCode == KeyEvent.KEYCODE_BACK && mapFragment.fullScreen) {
      mapFragment.setFullScreen(false);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Returns this activity's own store, even while another screen's store is the shared instance.
   */
  public TripDataInstance getViewModel() {
    return viewModel;
  }
}
