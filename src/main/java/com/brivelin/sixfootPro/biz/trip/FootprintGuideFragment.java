/*
 * Shows one footprint page hosted by a FootprintGuideActivity: at view creation it takes either a
 * locally recorded footprint or a remote detail from the host by position, and by footprint type
 * shows a zoomable image, a video preview with a play button, a text block or audio controls.
 * Video plays through an ExoPlayer built lazily on the first play tap and released in
 * onDestroyView, while audio goes through the shared AudioPlayerUtils instance. The options menu
 * saves the media to the album (copying a local file or downloading a remote one on an IO thread),
 * opens editing or the trip, or confirms a delete. Pausing or hiding the page stops playback and
 * restores the host's info overlay.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.biz.record.footprint.FootprintEditActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.AudioPlayerUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.LogUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TakePhotoUtils;
import com.brivelin.v2.PermissionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 脚印预览Fragment
 */
public class FootprintGuideFragment extends BaseFragment {
    PhotoView ivPreview;
    ProgressBar progressBar;
    LinearLayout llFootprintText;
    PlayerView playerView;
    ImageButton ibPlayVideo;
    ImageButton ibPlayAudio;
    TextView tvCurrentTime;
    SeekBar audioSeekBar;
    TextView tvTotalTime;
    LinearLayout llAudio;
    FrameLayout frameVideo;
    /**
     * Null until the first play tap; released and nulled again in onDestroyView.
     */
    ExoPlayer player;
    /**
     * Index into the host's local results or remote details list, read from the arguments in
     * onCreate.
     */
    private int position;
    /**
     * Assigned only when the host has no local results; otherwise localFootprint is assigned
     * instead.
     */
    private ResponseFootprintDetail detail;
    /**
     * Set when playback reaches STATE_ENDED so the next play rewinds to the start.
     */
    private boolean ended;
    private RMFootprintTable localFootprint;
    /**
     * Assigned only when the context is a FootprintGuideActivity; the methods below rely on that
     * host.
     */
    private FootprintGuideActivity activity;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FootprintGuideActivity) {
            this.activity = ((FootprintGuideActivity) context);
        }
    }

    /**
     * The position travels in the arguments under key "p" so it survives fragment re-creation; the
     * Bundle is sized for that one entry.
     */
    public static FootprintGuideFragment newInstance(int position) {

        Bundle args = new Bundle(1);
        args.putInt("p", position);

        FootprintGuideFragment fragment = new FootprintGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add and update items in the host's options menu.
        setHasOptionsMenu(true);
        position = getArguments().getInt("p");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem editItem = menu.findItem(R.id.action_edit);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        MenuItem showTripItem = menu.findItem(R.id.action_show_trip);
        // The trip link only makes sense for remote footprints, which carry a trip_id; edit and
        // delete follow the host's isEditable.
        showTripItem.setVisible(detail != null);
        editItem.setVisible(activity.isEditable());
        deleteItem.setVisible(activity.isEditable());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_image_to_local, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving needs storage permission; when it is missing, the request uses code 123, and
        // onRequestPermissionsResult retries savePhoto once it is granted.
        if (item.getItemId() == R.id.action_save) {
            if (PermissionManager.INSTANCE.hasStoragePermission(requireActivity())) {
                savePhoto();
            } else {
                PermissionManager.INSTANCE.requestStoragePermission(requireActivity(), 123,
                        "保存图片，需要使用到您相册的功能，涉及到图片存储");
            }
        } else if (item.getItemId() == R.id.action_edit) {
            FootprintEditActivity.start(getContext(), position);
        } else if (item.getItemId() == R.id.action_delete) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.dialog_notice)
                    .setMessage("确定要删除吗？")
                    .setPositiveButton("删除", (dialog, which) -> deleteFootprint(dialog, which))
                    .setNeutralButton("取消", null)
                    .show();
        } else if (item.getItemId() == R.id.action_show_trip) {
            TripDetailActivityV2.start(getContext(), detail.trip_id, false);
        }
        // Each branch falls through to the superclass result rather than returning true itself.
        return super.onOptionsItemSelected(item);
    }

    private void deleteFootprint(DialogInterface dialog, int which) {
        // Reports this page's position to the host via setSelectedPosition.
        activity.setSelectedPosition(position);
    }

    /**
     * Three outcomes: a local footprint is copied, a remote non-text footprint whose spinner is
     * gone is downloaded, and anything else shows the not-complete toast.
     */
    private void savePhoto() {
        if (localFootprint != null) {
            // 本地脚印，直接复制文件到相册目录
            String path = FootprintUtils.getLocalFootprintPath(localFootprint);
            path = path.replace("file://", "");
            int index = path.lastIndexOf("/");
            String fileName = path.substring(index);
            fileName = fileName.substring(1);
            final String sourcePath = path;
            final String destinationPath = FilePathUtils.getAlbumPath(getActivity()) + fileName;
            final String finalFileName = fileName;
            // The copy runs on the IO scheduler and the result arrives on the main thread;
            // copyFile returns true or throws, so onSuccess always receives true.
            Single.fromCallable((Callable<Boolean>) () -> copyFile(sourcePath, destinationPath))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            onSaved(aBoolean);
                        }

                        public void onSaved(Boolean aBoolean) {
                            TakePhotoUtils.galleryAddPic(getActivity(), destinationPath);
                            ToastGlobal.showToast("已保存至系统相册 sixfootAlbum/" + finalFileName);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed copy is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    });
            return;
        } else if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            // 可能是加载图片，并且已加载完毕
            if (detail != null) {
                if ("text".equals(detail.content_type)) {
                    ToastGlobal.showToast("无法保存文本类型的脚印");
                    return;
                }
                // The wait dialog is closed in onError or onComplete.
                showWaitDialog();
                // Any type other than "pic" is saved with a .mp4 extension; the name is the
                // current time in milliseconds, for example "12345.mp4".
                boolean isPhoto = getFootprintType().equals("pic");
                final String fileName = System.currentTimeMillis() + (isPhoto ? ".jpg" : ".mp4");
                final String filePath = FilePathUtils.getAlbumPath(getContext()) + fileName;
                // downloadToFile emits a single true and then completes, and an exception thrown
                // inside create reaches onError.
                Observable
                        .create(emitter -> downloadToFile(isPhoto, filePath, emitter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onSaved((Boolean) value);
                            }

                            public void onSaved(Boolean aBoolean) {
                                TakePhotoUtils.galleryAddPic(getActivity(), filePath);
                                ToastGlobal.showToast("已保存至系统相册 sixfootAlbum/" + fileName);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                dismissWaitDialog();
                            }

                            @Override
                            public void onComplete() {
                                dismissWaitDialog();
                            }
                        });
                return;
            }
        }
        // Reached when there is no local footprint and either the spinner is still visible or no
        // remote detail is set.
        Toast.makeText(getActivity(), R.string.toast_photo_not_complete, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true or propagates the copy's exception to the subscriber's onError.
     */
    private static Boolean copyFile(String path, String destinationPath) throws Exception {
        File from = new File(path);
        File to = new File(destinationPath);
        FilePathUtils.copyFile(from, to);
        return true;
    }

    /**
     * Runs on the IO thread; getMediaUrl picks gallery_url for photos and extend_url otherwise for
     * remote footprints.
     */
    private void downloadToFile(boolean isPhoto, String path, ObservableEmitter emitter) throws Exception {
        ImageUtils.downloadFile(getMediaUrl(isPhoto), new File(path));
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footprint_preview, container, false);
        // The binding is kept so onDestroyView can null the view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Both checks skip the video step before the first play or when the views are unbound.
            if (player != null && ibPlayVideo != null) {
                player.setPlayWhenReady(false);
                ibPlayVideo.setVisibility(View.VISIBLE);
                activity.showInfo();
            }
            AudioPlayerUtils.getInstance().resetStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && ibPlayVideo != null) {
            player.setPlayWhenReady(false);
            ibPlayVideo.setVisibility(View.VISIBLE);
            activity.showInfo();
        }
        AudioPlayerUtils.getInstance().resetStatus();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host supplies either local results or remote details, both indexed by this page's
        // position.
        if (activity.hasResults()) {
            this.localFootprint = activity.getResults().get(position);
        } else {
            this.detail = activity.getDetails().get(position);
        }

        // Tapping the image toggles the host's info overlay and pauses any playing video.
        ivPreview.setOnViewTapListener((view1, v, v1) -> onPhotoTap(view1, v, v1));
        // 判断脚印类型，设置相关控件是否隐藏
        switch (getFootprintType()) {
            case "pic":
                frameVideo.setVisibility(View.GONE);
                llFootprintText.setVisibility(View.GONE);
                ivPreview.setVisibility(View.VISIBLE);
                ivPreview.getAttacher().setZoomable(true);
                progressBar.setVisibility(View.VISIBLE);
                ibPlayVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                loadPreviewImage();
                break;
            case "video":
                llFootprintText.setVisibility(View.GONE);
                ivPreview.setVisibility(View.VISIBLE);
                ivPreview.getAttacher().setZoomable(false);
                progressBar.setVisibility(View.GONE);
                ibPlayVideo.setVisibility(View.VISIBLE);
                frameVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                loadPreviewImage();
                break;
            case "text":
            case "txt":
                frameVideo.setVisibility(View.GONE);
                llFootprintText.setVisibility(View.VISIBLE);
                ivPreview.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ibPlayVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                break;
            case "audio":
                frameVideo.setVisibility(View.GONE);
                llFootprintText.setVisibility(View.GONE);
                ivPreview.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ibPlayVideo.setVisibility(View.GONE);
                ibPlayAudio.setTag(com.velneria.ads.R.id.zx, position);
                llAudio.setVisibility(View.VISIBLE);
                if (detail != null) {
                    // Duration in seconds to mm:ss, for example 125.7 gives minutes 2 and second
                    // (int)(125.7 - 120) = 5, shown as "02:05"; local audio leaves the total-time
                    // text as the layout set it.
                    float seconds = detail.exifinfo.getDuration();
                    int minutes = (int) (seconds / 60);
                    int second = (int) (seconds - 60 * minutes);
                    tvTotalTime.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, second));
                }
                break;
        }

        // The player's own controls are hidden; taps on the video frame toggle playback instead.
        playerView.setUseController(false);
        frameVideo.setOnClickListener(v -> onVideoFrameClick(v));
    }

    private void onPhotoTap(View view, float v, float v1) {
        FootprintGuideActivity act = (FootprintGuideActivity) getActivity();
        act.toggleInfo();

        // The play button is hidden only while video plays, so this pauses playing video; player
        // stays null until video is first started.
        if (player != null && ibPlayVideo.getVisibility() == View.GONE) {
            player.setPlayWhenReady(false);
            ibPlayVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For every listed type frameVideo starts hidden and is shown only by the player's loading
     * listener, so a player exists whenever this frame can be tapped.
     */
    private void onVideoFrameClick(View v) {
        activity.toggleInfo();

        // The play button's visibility serves as the paused or playing flag.
        if (ibPlayVideo.getVisibility() == View.VISIBLE) {
            ibPlayVideo.setVisibility(View.GONE);
            player.setPlayWhenReady(true);
        } else {
            ibPlayVideo.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
        }
    }

    void onClickPlayAudio() {
        if (detail != null) {
            // Only remote footprints play audio here; the shared player receives the URL, the id
            // and the controls it updates.
            AudioPlayerUtils.getInstance().play(getContext(), detail.extend_url, detail.id, ibPlayAudio, audioSeekBar, tvCurrentTime);
        }
    }

    void onClickPlayVideo() {
        activity.hideInfo();
        ibPlayVideo.setVisibility(View.GONE);

        // An existing player is resumed instead of building a new one.
        if (player != null) {
            // A player that reached STATE_IDLE, for example after an error, must be prepared again
            // before it can play.
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                player.prepare();
            }
            if (ended) {
                ended = false;
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
            return;
        }

        Uri uri;
        if (detail != null) {
            // A null extend_url is parsed as an empty URI, so the failure surfaces through
            // onPlayerError.
            uri = Uri.parse(detail.extend_url == null ? "" : detail.extend_url);
        } else {
            final String localFootprintPath = FootprintUtils.getLocalFootprintPath(localFootprint);
            // An empty local path cannot be played, so the play button and host info are restored.
            if (TextUtils.isEmpty(localFootprintPath)) {
                ToastGlobal.showToast("文件缺失");
                ibPlayVideo.setVisibility(View.VISIBLE);
                activity.showInfo();
                return;
            }
            if (localFootprintPath.startsWith("http")) {
                // Removing "-.thumbnail" from a remote path gives the address of the full video
                // instead of its thumbnail.
                uri = Uri.parse(localFootprintPath.replace("-.thumbnail", ""));
            } else {
                uri = Uri.fromFile(new File(localFootprintPath));
            }
        }

        // 为使用playerView做准备
        player = new ExoPlayer.Builder(getContext()).build();
        // DefaultDataSource handles both http and file URIs, so one progressive source serves
        // remote and local footprints.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getContext());
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));

        // 为player指定media source
        player.setMediaSource(videoSource);
        player.prepare();

        player.addListener(new Player.Listener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                // Callbacks may arrive after the views are unbound, so each one checks a bound
                // view first.
                if (progressBar == null) return;
                // While buffering, the spinner replaces the video frame; once loading stops, the
                // frame is shown.
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                frameVideo.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (ibPlayVideo == null) return;
                ToastGlobal.showToast("加载失败");
                ibPlayVideo.setVisibility(View.VISIBLE);
                activity.showInfo();
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (ibPlayVideo == null) return;
                if (playbackState == Player.STATE_ENDED) {
                    ended = true;
                    ibPlayVideo.setVisibility(View.VISIBLE);
                    activity.showInfo();
                }
                LogUtils.d("onPlayerStateChanged playbackState:" + playbackState);
            }
        });

        // ended can still be true from a player released in onDestroyView, so a new player is
        // rewound and the flag cleared.
        if (ended) {
            ended = false;
            player.seekTo(0);
        }

        // The player is attached to the view before playback starts so the first frames render
        // there.
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
    }

    /**
     * 远程脚印取content_type（为空时视为图片），本地脚印按kind取类型
     */
    private String getFootprintType() {
        if (detail != null) {
            return TextUtils.isEmpty(detail.content_type) ? "pic" : detail.content_type;
        }
        return RecordHelper.getLocalFootprintType(localFootprint.getKind());
    }

    private void loadPreviewImage() {
        ivPreview.setVisibility(View.VISIBLE);
        // getMediaUrl(true) is the gallery URL for remote footprints and the local path for local
        // ones, so for video it shows the preview frame; a failed load shows lv_cry.
        Glide.with(getActivity())
                .load(getMediaUrl(true))
                .error(R.mipmap.lv_cry)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets Glide still place the error drawable into
                        // ivPreview.
                        if (progressBar == null) return false;
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressBar == null) return false;
                        // The spinner is hidden here, which also allows savePhoto to proceed, and
                        // the loaded image is fitted to the view.
                        progressBar.setVisibility(View.GONE);
                        ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        return false;
                    }
                })
                .into(ivPreview);
    }

    /**
     * For a local footprint the same path is returned whatever isPhoto is.
     */
    private String getMediaUrl(boolean isPhoto) {
        return localFootprint == null ?
                (isPhoto ? detail.gallery_url : detail.extend_url) :
                FootprintUtils.getLocalFootprintPath(localFootprint);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries saving only for this fragment's request code and only when the first result is
        // not a denial.
        if (requestCode == 123
                && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            savePhoto();
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released and nulled so a recreated view builds a fresh one on its next
        // play tap.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
        // Unbinding nulls the view fields, so late player or Glide callbacks return early on their
        // null checks.
        unbinder.unbind();
    }
}
