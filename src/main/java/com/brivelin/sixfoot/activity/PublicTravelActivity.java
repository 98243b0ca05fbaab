/*
 * Builds and submits a companion-trip post: the user picks start and end times, a destination,
 * hobby types and up to three routes, types a title and description, and adds up to nine photos.
 * The options menu then validates everything and sends one create request. Choices made on other
 * screens arrive through EventBus handlers, which fill cityIds, hobbyTypeIds and trackIds.
 * photoPaths is shared by the grid adapter, the picker-result handling and the upload step, and it
 * holds a placeholder entry that stands for the add-photo tile. Photos are uploaded one request
 * each, and only after the server returns the new post's id.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.travel.LoadImageActivity;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.beans.events.EventTravelDetailRefreshList;
import com.brivelin.sixfoot.beans.travel.ResponseIdAndName;
import com.brivelin.sixfoot.beans.travel.ResponseReginAndCityBean;
import com.brivelin.sixfoot.beans.travel.city.ResponseRouteCreate;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.showutil.observer.ObserverGridView;
import com.brivelin.sixfoot.lib.showutil.tools.ShowToastTools;
import com.brivelin.sixfoot.utils.BottomDialog;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.DistanceFormatter;
import com.brivelin.sixfoot.utils.GsonQuick;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.ToActivityUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 发布约伴游
 */
public class PublicTravelActivity extends BaseToolbarActivity {
    Unbinder unbinder;
    /**
     * Layout id that the toolbar base class inflates as this screen's content.
     */
    @Override protected int setContentViewWithToolbar() {
        return R.layout.activity_public_travel;

    }

    /**
     * 开始和结束时间的选择
     */
    TimeSelector timeSelector;
    /**
     * Filled by initDateOptions with zero-padded strings; these arrays are static, so every
     * instance overwrites the same ones.
     */
    public static String[] years;
    public static String[] months;
    public static String[] days ;
    public static String[] hours;
    public static String[] minutes ;
    public static String[] seconds;
    /**
     * 开始时间 与结束时间
     */
    @BindView(R.id.rl_start_date) RelativeLayout rl_start_date;
    @BindView(R.id.rl_end_date) RelativeLayout rl_end_date;

    @BindView(R.id.tv_public_travel_top_city) TextView tv_public_travel_top_city;
    @BindView(R.id.rl_destination) RelativeLayout rl_destination;
    @BindView(R.id.rl_hobbytype) RelativeLayout rl_hobbytype;
    @BindView(R.id.tv_public_travle_top_hobbytype) TextView tv_public_travle_top_hobbytype;

    @BindView(R.id.tv_travel_middle_title) EditText tv_travel_middle_title;
    @BindView(R.id.et_content) EditText editText;

    @BindView(R.id.observerGridView) ObserverGridView observerGridView;
    @BindView(R.id.tv_add_pic) TextView tv_add_pic;

    @BindView(R.id.ll_public_travel_route) LinearLayout ll_public_travel_route;
    @BindView(R.id.tv_add_route) TextView tv_add_route;

    @BindView(R.id.tv_start_date) TextView tv_start_date;
    @BindView(R.id.tv_end_date) TextView tv_end_date;

    /**
     * 开始日期的选择的标志
     */
    public boolean isPickingStartDate = true;

    /**
     * Title length cap, enforced by the title watcher, which trims anything past it.
     */
    final int MAX_TITLE_LENGTH = 40;

    /**
     * 要发布的路书
     */
    private ArrayList<String> trackIds;
    /**
     * 要发布的地点
     */
    private ArrayList<String> cityIds;
    /**
     * Set by the hobby-type event handler and null until the first selection; publishTravel treats
     * null the same as empty.
     */
    private ArrayList<String> hobbyTypeIds;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that picked photos and a pending camera file survive recreation; onCreate reads
        // them back under the same keys.
        outState.putStringArrayList(BUNDLE_PATH, photoPaths);
        outState.putSerializable(BUNDLE_FILE, cameraFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发起约伴");
        showBack();
        // Views are bound before initListeners runs, because every listener and the grid adapter
        // attach to bound views; EventBus registration lets the selection handlers below receive
        // events from other screens.
        unbinder = ButterKnife.bind(this);
        distanceFormatter = new DistanceFormatter(this);
        EventBus.getDefault().register(this);

        // The saved list is restored before the placeholder check, so a restored list that already
        // holds the placeholder does not get a second one.
        if (null != savedInstanceState) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList(BUNDLE_PATH);
            if (paths != null) {
                this.photoPaths = paths;
            }
            cameraFile = (File) savedInstanceState.getSerializable(BUNDLE_FILE);
        }

        // The grid shows an add tile while fewer than nine photos are held; this placeholder entry
        // is the marker for that tile.
        if (!photoPaths.contains(ADD_PHOTO_PLACEHOLDER)){
            photoPaths.add(ADD_PHOTO_PLACEHOLDER);
        }
       initListeners();
        initDateOptions();
        // Created here rather than at declaration; the route event handler reads and grows it.
        trackIds = new ArrayList<>();
    }

    private void initListeners() {
        // A single selector serves both date fields. isPickingStartDate is set by onClicktartDate
        // or onclickEndDate just before show, and it decides which TextView receives the picked
        // text. The range runs from the current time to a fixed end bound.
        timeSelector = new TimeSelector(PublicTravelActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (isPickingStartDate) {
                    tv_start_date.setText(time);
                } else {
                    tv_end_date.setText(time);
                }
            }
        }, DataUtils.getCurrentDateTime(), "2025-12-31 00:00");

        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.getText();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // Hides the soft keyboard when the description field loses focus.
        editText.setOnFocusChangeListener((v, hasFocus) -> hideKeyboardOnTitleFocus(v, hasFocus));

        tv_travel_middle_title.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Typing a 41st character deletes the range 40..41 and puts the cursor at 40, and
            // pasting 50 characters into an empty field cuts it back to 40 in one pass. The delete
            // fires this watcher again, but the length is then 40, so nothing more happens.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = tv_travel_middle_title.getText();
                if (editable.length() > MAX_TITLE_LENGTH) {
                    ShowToastTools.showShort(PublicTravelActivity.this, "超过最大字数");
                    editable.delete(MAX_TITLE_LENGTH, editable.length());
                    tv_travel_middle_title.setSelection(MAX_TITLE_LENGTH);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        // Hides the keyboard in the same way when the title field loses focus.
        tv_travel_middle_title.setOnFocusChangeListener((v, hasFocus) -> hideKeyboardOnDescFocus(v, hasFocus));

        // Grid adapter over photoPaths; each entry becomes either a photo tile or the add tile.
        photoAdapter = new BaseAdapter() {
            final int cameraType = 0;
            final int photoType = 1;

            // Two view types let recycling hand a convertView only to a row of the same kind. The
            // placeholder maps to cameraType and any other entry maps to photoType.
            @Override public int getItemViewType(int position) {
                return !TextUtils.equals(photoPaths.get(position), ADD_PHOTO_PLACEHOLDER) ? photoType : cameraType;
            }

            @Override public int getViewTypeCount() {
                return 2;
            }

            @Override public int getCount() {
                return photoPaths.size();
            }

            @Override public Object getItem(int position) {
                return photoPaths.get(position);
            }

            @Override public long getItemId(int position) {
                return position;
            }

            // The add tile is a fixed layout with no holder. A photo tile reuses the Holder kept
            // in its tag and is re-bound to the current position on every call.
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                int type = getItemViewType(position);
                View convertView1 = convertView;
                Holder holder;
                if (type != cameraType) {
                    if (type == photoType) {
                        if (null == convertView1) {
                            convertView1 = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_publish_travel_photo, null);
                            holder = new Holder(convertView1);
                            convertView1.setTag(holder);
                        } else {
                            holder = (Holder) convertView1.getTag();
                        }
                        holder.update(position);
                    }
                } else {
                    if (null == convertView1) {
                        convertView1 = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_publish_travel_camera, null);
                    }
                }
                return convertView1;
            }

            final class Holder {
                private ImageView photoView;
                private ImageView deleteView;

                public Holder(View view) {

                    photoView = (ImageView) view.findViewById(R.id.item_publish_circle_image_imageview);
                    deleteView = (ImageView) view.findViewById(R.id.item_publish_circle_delete_image_imageview);
                }

                /**
                 * Loads the file's image and binds delete to the position this row has now.
                 * Deleting calls notifyDataSetChanged, which re-binds every row, so the captured
                 * positions stay current.
                 */
                public String update(int position) {
                    String path = photoPaths.get(position);
                    GlideUtils.loadImage(new File(path), photoView);
                    deleteView.setOnClickListener(view -> deletePhoto(position, view));

                    return path;
                }

                /**
                 * With nine photos and no placeholder, deleting one leaves eight, so the
                 * placeholder is appended and the add tile comes back at the end. When the
                 * placeholder is already present, the list just shrinks by one.
                 */
                private void deletePhoto(int position, View view) {
                    photoPaths.remove(position);
                    if (photoPaths.size() < MAX_PHOTO_COUNT && !photoPaths.contains(ADD_PHOTO_PLACEHOLDER)) {
                        photoPaths.add(ADD_PHOTO_PLACEHOLDER);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        };
        observerGridView.setAdapter(photoAdapter);
        observerGridView.setOnItemClickListener((parent, view, position, id) -> onPhotoItemClick(parent, view, position, id));
    }

    /**
     * Acts only on focus loss; getSystemService can return null, hence the check.
     */
    private void hideKeyboardOnTitleFocus(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    private void hideKeyboardOnDescFocus(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Only the add tile reacts to a tap; tapping a photo tile just logs its position.
     */
    private void onPhotoItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.debug("onItemClick position:" + position);
        if (TextUtils.equals(photoPaths.get(position), ADD_PHOTO_PLACEHOLDER)) {
            showPhotoPicker();
        }
    }

    /**
     * Bottom sheet in which the camera row and the select_paizhao view are hidden, so only the
     * album and cancel choices are visible. All three rows share one listener that dispatches on
     * view id.
     */
    private void showPhotoPicker() {
        final BottomDialog dialog = new BottomDialog(this) {
            @Override public int getLayoutId() {
                return R.layout.item_bottom_select_photo;
            }
        };

        View.OnClickListener onPhotoSourceClickListener = view -> onPhotoPickerClick(dialog, view);

        dialog.getContentView().findViewById(R.id.msg_alert_tv_xiangce).setOnClickListener(onPhotoSourceClickListener);
        dialog.getContentView().findViewById(R.id.msg_alert_tv_paizhao).setOnClickListener(onPhotoSourceClickListener);
		/* hide camera option */
        dialog.getContentView().findViewById(R.id.msg_alert_tv_paizhao).setVisibility(View.GONE);
        dialog.getContentView().findViewById(R.id.select_paizhao).setVisibility(View.GONE);

        dialog.getContentView().findViewById(R.id.msg_alert_tv_cancel).setOnClickListener(onPhotoSourceClickListener);

        dialog.show();
    }

    /**
     * Any tap dismisses the dialog, but only the album choice opens LoadImageActivity. The
     * allowance passed on works like this: three photos plus the placeholder give 9 - 4 + 1 = 6
     * more, and nine photos with no placeholder give 9 - 9 + 0 = 0.
     */
    private void onPhotoPickerClick(BottomDialog dialog, View view) {

        if (view.getId() == R.id.msg_alert_tv_xiangce) {
            Intent intent = new Intent(getBaseContext(), LoadImageActivity.class);
            int num = MAX_PHOTO_COUNT - photoPaths.size() + (photoPaths.contains(ADD_PHOTO_PLACEHOLDER) ? 1 : 0);
            intent.putExtra(EXTRA_DEFAULT_NUMBER, num);
            this.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
        dialog.dismiss();
    }

    /**
     * Key under which onActivityResult reads the list of picked paths; EXTRA_DEFAULT_NUMBER
     * carries how many more images may be picked.
     */
    public static final String EXTRA_ADD_IMAGES = "add_image_bundle";
    public static final String EXTRA_DEFAULT_NUMBER = "bundle_default_number";
    /***
     * 最多添加9张图片
     */
    public static final int MAX_PHOTO_COUNT = 9;
    private static final String BUNDLE_PATH = "bundle_path";
    private static final String BUNDLE_FILE = "bundle_file";
    /**
     * 添加图片
     */
    public static final String ADD_PHOTO_PLACEHOLDER = String.valueOf(R.mipmap.index_icon);
    private BaseAdapter photoAdapter;
    private File cameraFile;
    private ImageView deleteRouteButton;
    private DistanceFormatter distanceFormatter;
    /**
     * 图片路径的集合
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    private final int ITEM_TYPE_CAMERA = 0;
    /**
     * Request code that onActivityResult matches to the album picker's result.
     */
    private final int REQUEST_PICK_IMAGE = 100;

    @OnClick({ R.id.tv_add_pic }) void OnClickAddPic() {
        showPhotoPicker();
    }

    /**
     * Opens the route chooser with frompublic set to 1; route rows on this screen are added only
     * in the EventTrackEdit handler.
     */
    @OnClick({ R.id.tv_add_route }) void OnClickAddRoute() {
        Bundle bundle = new Bundle();
        bundle.putInt("frompublic", 1);
        ToActivityUtils.startActivityWithExtras(this, ReferenceAddActivity.class, bundle);
    }

    /**
     * 发布约伴
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_travel, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The analytics event is recorded before every publish attempt, including attempts that then
     * fail validation.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_public) {
            MobclickAgent.onEvent(this, "CreateActivity_start");
            publishTravel();
        }
        return super.onOptionsItemSelected(item);
    }

    List<ResponseIdAndName> hobbyTypes = new ArrayList<>();
    /**
     * Mirrors the number of route rows and trackIds entries; the route handler caps it at three,
     * and the delete handler lowers it.
     */
    int routeCount = 0;

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: start time, end
     * time, end after start, destination, hobby types, title, description, then at least one
     * photo.
     */
    private void publishTravel() {
        if (TextUtils.isEmpty(tv_start_date.getText().toString().trim())) {
            ShowToastTools.showShort(this, "请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tv_end_date.getText().toString().trim())) {
            ShowToastTools.showShort(this, "请选择结束时间");
            return;
        }
        /**
         * 结束时间要大于开始时间
         */
        if (DataUtils.dateToTimestamp(tv_start_date.getText().toString().trim() + ":00") >= DataUtils.dateToTimestamp(tv_end_date.getText().toString().trim() + ":00")) {
            // Reached when the end timestamp is not greater than the start timestamp, so equal
            // times are rejected too. Both texts get ":00" appended before DataUtils converts
            // them.
            ShowToastTools.showShort(this, "结束时间要大于开始时间");
            return;

        }
        // cityIds stays null until a destination event arrives.
        if (cityIds != null
                && cityIds.size() > 0
        ) {
            if (hobbyTypeIds != null && hobbyTypeIds.size() > 0) {
                if (TextUtils.isEmpty(tv_travel_middle_title.getText().toString().trim())) {
                    ShowToastTools.showShort(this, "请输入活动标题");
                    return;
                }
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ShowToastTools.showShort(this, "请输入活动描述");
                    return;
                }
                LogUtils.info("-----mpaths ------" + photoPaths.size());
                // A size above 1 means there is a real photo besides the placeholder; with only
                // the add tile the size is 1. With nine photos the placeholder is gone and the
                // size is 9, which also passes.
                if (photoPaths != null && photoPaths.size() > 1) {
                    // The title is sent trimmed and the description untrimmed. cityIds, trackIds
                    // and hobbyTypeIds go as JSON bodies, and trackIds may be empty because routes
                    // are optional. The request runs on the io scheduler and results arrive on the
                    // main thread.
                    SixfootFactory.getService(IServicePlace.class)
                            .createTravel(DataUtils.dateToTimestamp(tv_start_date.getText().toString().trim() + ":00"),
                                    DataUtils.dateToTimestamp(tv_end_date.getText().toString().trim() + ":00"),
                                    RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), tv_travel_middle_title.getText().toString().trim()),
                                    RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), editText.getText().toString()),
                                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonQuick.toJson(cityIds)),
                                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonQuick.toJson((Object) trackIds)),
                                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonQuick.toJson(hobbyTypeIds))
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new SixfootObservable() {
                                @Override public void onSuccess(Object response) {
                                    handleRouteCreated((ResponseRouteCreate) response);
                                }

                                // Photos are uploaded only when the response carries a non-empty
                                // id; otherwise the screen stays open.
                                public void handleRouteCreated(ResponseRouteCreate response) {
                                    if (null != response) {
                                        if (null != response.data) {
                                            if (!TextUtils.isEmpty(response.data.id)) {
                                                uploadPhotos(response.data.id);
                                            }
                                        }

                                    }
                                }

                                @Override public void onFinish() {

                                }
                            });

                } else {
                    ShowToastTools.showShort(this, "至少选择一张图片");
                }
            } else {
                ShowToastTools.showShort(this, "请选兴趣类型");
            }

        } else {
            ShowToastTools.showShort(this, "请选目的地");

        }

    }

    /**
     * 创建约伴后逐个上传图片, 然后通知刷新列表并关闭页面
     *
     * @param id
     */
    private void uploadPhotos(String id) {
        // Index-based walk that skips the placeholder so that only real file paths are sent.
        for (int i = 0; i < photoPaths.size(); i++) {
            if (TextUtils.equals(photoPaths.get(i), ADD_PHOTO_PLACEHOLDER)) {
                continue;
            }
            LogUtils.debug("-------" + id + "  " + photoPaths.get(i) + " all: " + new File(photoPaths.get(i)).getAbsolutePath());
            File file = new File(photoPaths.get(i));
            // One request per photo, each sent as a multipart/form-data body; every request in the
            // loop starts without waiting for the others.
            SixfootFactory.getService(IServicePlace.class)
                    .uploadAlbumForRoute(id, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override public void onSubscribe(Disposable d) {

                        }

                        // Each successful upload logs its data and records a success analytics
                        // event, so that event fires once per uploaded photo.
                        @Override public void onNext(Object response) {
                            handleUploadResponse((ResponseBase<String>) response);
                        }

                        public void handleUploadResponse(ResponseBase<String> body) {
                            LogUtils.debug(body.data + " - - - - - -  -- -");
                            MobclickAgent.onEvent(PublicTravelActivity.this, "CreateActivity_success");

                        }

                        @Override public void onError(Throwable e) {

                        }

                        @Override public void onComplete() {

                        }
                    });
        }

        // The refresh event is posted and the screen closes right after the upload requests are
        // subscribed, not after they complete.
        EventBus.getDefault().post(new EventTravelDetailRefreshList(0));
        finish();
    }

    /**
     * Sets the flag that the selector's result handler reads, then opens the shared selector.
     */
    void onClicktartDate() {
        isPickingStartDate = true;
        timeSelector.show();
    }

    /**
     * Clears the flag so the next picked time goes to the end-date field.
     */
    void onclickEndDate() {
        isPickingStartDate = false;
        timeSelector.show();
    }

    void onclickHobbyType() {
        ToActivityUtils.startActivity(PublicTravelActivity.this, HobbyTypeActivity.class);
    }

    /**
     * The chosen destination reaches this screen through the ResponseReginAndCityBean handler.
     */
    void onclickDestination() {
        startActivity(new Intent(PublicTravelActivity.this, DestinationSelectActivity.class));
    }

    /***
     * 约伴路书添加
     */
    public void onEventMainThread(EventTrackEdit eventTrackEdit) {
        LogUtils.debug("------eventTrackEdit-------" + eventTrackEdit.track.getId()
                + "  isContent:before " + trackIds.contains(eventTrackEdit.track.getId() + ""));
        // A row is added only while fewer than three routes are held and the track id, as a
        // string, is not already in trackIds; duplicates and extra routes only reach the log
        // lines.
        if ((this.routeCount < 3)
                && !trackIds.contains(eventTrackEdit.track.getId() + "")) {
            trackIds.add(eventTrackEdit.track.getId() + "");
            this.routeCount += 1;
            View view;
            LayoutInflater mInflater = LayoutInflater.from(
                    this);
            view = mInflater.inflate(R.layout.activity_public_travel_recommentroute, null);

            ImageView iv_icon_route = (ImageView) view.findViewById(R.id.iv_icon_route);
            deleteRouteButton = (ImageView) view.findViewById(R.id.iv_delete_route);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_publictrave_route_title);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_publictravel_route_date);
            TextView tv_route_type = (TextView) view.findViewById(R.id.tv_publictravel_route_type);
            // The tag is this row's index when added. ll_public_travel_route and trackIds grow
            // together; the delete handler looks up the row's current index, removes it from
            // both lists and lowers routeCount.
            deleteRouteButton.setTag(this.routeCount - 1 > 0 ? this.routeCount - 1 : 0);
            // dao.Track names: title -> name, image -> sketchUrl (a cloud track's), default image -> previewUrl.
            tv_title.setText(eventTrackEdit.track.getName());
            if (null != eventTrackEdit.track.getStartTime()) {
                eventTrackEdit.track.getStartTime().longValue();
            }
            tv_date.setText("");
            // Shows the track distance as formatted by DistanceFormatter, followed by " Km".
            tv_route_type.setText(distanceFormatter.getDistanceValue(
                    eventTrackEdit.track.getDistance().floatValue())
                    + " Km");

            if (TextUtils.isEmpty(eventTrackEdit.track.getSketchUrl())) {
                GlideUtils.loadImage(eventTrackEdit.track.getPreviewUrl(), iv_icon_route);
            } else {
                GlideUtils.loadImage(eventTrackEdit.track.getSketchUrl(), iv_icon_route);
            }
            // The row is appended last, so its child index matches the index of the id just added
            // to trackIds.
            ll_public_travel_route.addView(view);
            deleteRouteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only when the row is still in the list.
                    int index = ll_public_travel_route.indexOfChild(view);
                    if (index >= 0) {
                        ll_public_travel_route.removeViewAt(index);
                        trackIds.remove(index);
                        routeCount -= 1;
                    }
                }
            });
        }

        LogUtils.debug("------eventTrackEdit-------" + eventTrackEdit.track.getId()
                + "  isContent:L " + trackIds.contains(eventTrackEdit.track.getId() + ""));
    }

    /**
     * 目的地的选择
     */
    public void onEventMainThread(ResponseReginAndCityBean responseReginAndCityBean) {
        // The label is the region name and the city name joined by a space; the tag holds the id.
        tv_public_travel_top_city.setText(responseReginAndCityBean.name + " " + responseReginAndCityBean.cityName);
        tv_public_travel_top_city.setTag(responseReginAndCityBean.id);
        // The list is replaced rather than extended, so only the latest destination is sent. For
        // example, id 5 gives ["5", cityName].
        cityIds = new ArrayList<>();
        cityIds.add(responseReginAndCityBean.id + "");
        cityIds.add(responseReginAndCityBean.cityName);
        LogUtils.debug("-----------listcity-----------" + cityIds.toString());
    }

    /**
     * 约伴兴趣类型的选择
     */

    public void onEventMainThread(List<ResponseIdAndName> hobbyTypes) {
        // Each event replaces the whole previous selection, both the stored list and the ids.
        this.hobbyTypes = hobbyTypes;
        hobbyTypeIds = new ArrayList<>();
        for (ResponseIdAndName responseIdAndName : hobbyTypes) {
            hobbyTypeIds.add(responseIdAndName.id + "");
        }

        // For names A, B and C, the first pass leaves "" and then "A", the second gives "A、B", and
        // the third gives "A、B、C".
        String text = "";
        for (ResponseIdAndName id : hobbyTypes
                ) {
            text = TextUtils.isEmpty(text) ? "" : text + "、";
            text = text + id.name;
        }
        tv_public_travle_top_hobbytype.setText(text);
    }

    /**
     * Unregistering stops EventBus from delivering selection events to the destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Case 0 inserts cameraFile's path just before the placeholder, asks the media scanner to
     * index it, and drops the placeholder once the list passes nine entries. Any exception there,
     * including one from a null cameraFile, is caught and printed.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    try {
                        String filePath = cameraFile.getPath();
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                        if (!TextUtils.isEmpty(filePath)) {
                            photoPaths.add(photoPaths.lastIndexOf(ADD_PHOTO_PLACEHOLDER), filePath);
                            if (photoPaths.size() > MAX_PHOTO_COUNT) {
                                photoPaths.remove(ADD_PHOTO_PLACEHOLDER);
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case REQUEST_PICK_IMAGE:
                if (RESULT_OK == resultCode) {
                    ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_ADD_IMAGES);
                    if (paths != null && !paths.isEmpty()) {
                        // Three photos plus the placeholder (size 4) and six picks give 4 - 1 + 6
                        // = 9, so the picks go in before the placeholder, which is then removed
                        // because the limit is reached. Seven picks give 10, and the whole batch
                        // is ignored. With nine photos and no placeholder, any pick exceeds nine,
                        // so lastIndexOf is not reached while the placeholder is missing.
                        int size = photoPaths.size() - (photoPaths.contains(ADD_PHOTO_PLACEHOLDER) ? 1 : 0) + paths.size();
                        if (size <= MAX_PHOTO_COUNT) {
                            photoPaths.addAll(photoPaths.lastIndexOf(ADD_PHOTO_PLACEHOLDER), paths);
                            if (size >= MAX_PHOTO_COUNT) {
                                photoPaths.remove(ADD_PHOTO_PLACEHOLDER);
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fills the static option arrays: ten consecutive years, then months and days starting at 1
     * and hours, minutes and seconds starting at 0, each padded to two digits, so 7 becomes "07".
     */
    public void initDateOptions() {
        years = new String[10];
        for (int i = 0; i < 10; i++) {
            years[i] = String.valueOf(2013 + i);
        }
        months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.valueOf(i + 1);
            if (months[i].length() < 2) {
                months[i] = "0" + months[i];
            }
        }
        days = new String[31];
        for (int i = 0; i < 31; i++) {
            days[i] = String.valueOf(i + 1);
            if (days[i].length() < 2) {
                days[i] = "0" + days[i];
            }
        }
        hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = String.valueOf(i);
            if (hours[i].length() < 2) {
                hours[i] = "0" + hours[i];
            }
        }

        minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.valueOf(i);
            if (minutes[i].length() < 2) {
                minutes[i] = "0" + minutes[i];
            }
        }
        seconds = new String[60];
        for (int i = 0; i < 60; i++) {
            seconds[i] = String.valueOf(i);
            if (seconds[i].length() < 2) {
                seconds[i] = "0" + seconds[i];
            }
        }
    }
}
