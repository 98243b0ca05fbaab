/*
 * Shows one footprint, taken from the host activity's list at this fragment's position, as a
 * photo, video, text or audio page, with menu actions to save, edit, delete or open its trip.
 * onViewCreated picks either the local or the remote entry, and getContentType decides which views
 * are shown. Video goes through a FootprintVideoPlaybackSession and a
 * FootprintVideoPlaybackUiPolicy: clicks and session events update the policy, and
 * updateUiFromPolicy copies its UiState onto the views. viewVersion changes on every view creation
 * and destruction, and async callbacks capture it as a token so late Glide or session results are
 * dropped once their view is gone. Pausing, becoming invisible and destroying the view all stop
 * playback.
 */
package com.brivelin.v3.detail.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ads.base.utils.Trace;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.MediaStoreSaver;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.AudioPlayerUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.v2.PermissionManager;
import com.brivelin.v2.common.dialog.IOSDialogBuilder;
import com.brivelin.v3.detail.FootprintGuideActivityV3;
import com.brivelin.v3.detail.TripDetailActivityV3;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class FootprintGuideFragmentV3 extends BaseFragment {
    /**
     * Tag for the Trace diagnostics written by this page.
     */
    public static final String TAG = "FootprintGuideFragmentV3";
    @BindView(R.id.iv_preview)
    PhotoView ivPreview;

    @BindView(R.id.videoCover)
    ImageView videoCover;

    @BindView(com.velneria.ads.R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.llFootprintText)
    LinearLayout llFootprintText;

    @BindView(R.id.player_view)
    PlayerView playerView;

    @BindView(R.id.ibPlayVideo)
    ImageButton ibPlayVideo;

    @BindView(R.id.ibPlayAudio)
    ImageButton ibPlayAudio;

    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;

    @BindView(R.id.audioSeekBar)
    SeekBar audioSeekBar;

    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;

    @BindView(R.id.llAudio)
    LinearLayout llAudio;

    @BindView(R.id.frameVideo)
    FrameLayout frameVideo;

    // ExoPlayer 视频播放器实例
    public ExoPlayer exoPlayer;

    /**
     * Set in onCreateView and used as the final step of onDestroyView, after every other step that
     * still reads bound views.
     */
    public Unbinder unbinder;

    /**
     * onViewCreated sets at most one of the two footprints, and local wins when the activity has
     * local footprints. Several methods choose their branch by checking which one is non-null.
     */
    public RMFootprintTable mFootprintLocal;

    /**
     * Stays null when the remote list is null or shorter than mPosition, and then getContentType
     * returns an empty string.
     */
    public ResponseFootprintDetail mFootprintRemote;

    /**
     * Set in onAttach only when the host is a FootprintGuideActivityV3.
     */
    public FootprintGuideActivityV3 mActivity;

    /**
     * Index into the activity's footprint list, read from the arguments in onCreate.
     */
    public int mPosition;

    /**
     * Recreated in every onCreateView, so video UI state does not carry over to a recreated view.
     */
    public FootprintVideoPlaybackUiPolicy uiPolicy;

    /**
     * Created lazily by preparePlayer and nulled by releasePlayer; while it is non-null,
     * preparePlayer returns early.
     */
    public FootprintVideoPlaybackSession playbackSession;

    /**
     * Incremented in both onCreateView and onDestroyView. A token captured from it is valid only
     * while it still matches, so each destroy or recreate invalidates earlier callbacks.
     */
    public int viewVersion;

    /**
     * The position is stored under "p", and onCreate reads that same key, so the fragment must be
     * created with this argument.
     */
    public static FootprintGuideFragmentV3 newInstance(int position) {
        FootprintGuideFragmentV3 fragment = new FootprintGuideFragmentV3();
        Bundle args = new Bundle(1);
        args.putInt("p", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
        mPosition = getArguments().getInt("p");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View rootView = inflater.inflate(R.layout.fragment_footprint_preview, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Invalidates any token captured by callbacks of a previous view of this fragment.
        viewVersion++;
        uiPolicy = new FootprintVideoPlaybackUiPolicy();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mActivity.hasLocalFootprints()) {
            mFootprintLocal = mActivity.getLocalFootprints().get(mPosition);
        } else {
            List<ResponseFootprintDetail> mDetails = mActivity.getFootprintDetails();
            // Bounds check on the remote list. If it fails, both footprints stay null, the content
            // type is empty, no case matches, and the layout keeps its default visibilities.
            if (mDetails != null && mDetails.size() > mPosition) {
                mFootprintRemote = mDetails.get(mPosition);
            }
        }

        String content_type = getContentType();
        switch (content_type) {
            case "pic":
                frameVideo.setVisibility(View.GONE);
                llFootprintText.setVisibility(View.GONE);
                ivPreview.setVisibility(View.VISIBLE);
                ivPreview.getAttacher().setZoomable(true);
                // 初始状态显示进度条
                progressBar.setVisibility(View.VISIBLE);
                ibPlayVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                // Tapping the photo asks the activity to show its chrome overlay.
                ivPreview.setOnViewTapListener((view1, x, y) -> mActivity.showChromeOverlay());
                loadPhoto();
                break;
            case "video":
                llFootprintText.setVisibility(View.GONE);
                ivPreview.setVisibility(View.GONE);
                videoCover.setVisibility(View.VISIBLE); // 初始显示封面图
                progressBar.setVisibility(View.GONE);
                ibPlayVideo.setVisibility(View.VISIBLE); // 初始显示播放按钮
                frameVideo.setVisibility(View.GONE); // 初始隐藏播放器
                llAudio.setVisibility(View.GONE);
                // The three views are raised in this order, so the play button ends up on top of
                // the progress bar and the cover.
                videoCover.bringToFront();
                progressBar.bringToFront();
                ibPlayVideo.bringToFront();
                // Applies the policy's initial state, which may override the visibilities just set
                // for the frame, cover, progress bar and play button.
                updateUiFromPolicy();
                loadPhoto();
                // Builds the session before any click, so a missing media file is reported as soon
                // as the page opens.
                preparePlayer();
                break;
            case "txt":
            case "text":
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
                // Tags the audio button with this page's position under the zx id.
                ibPlayAudio.setTag(com.velneria.ads.R.id.zx, mPosition);
                llAudio.setVisibility(View.VISIBLE);
                if (mFootprintRemote != null) {
                    // The duration is taken as seconds. For example, 125.7 gives minute 2 and sec
                    // (int)(125.7 - 120) = 5, so the label shows "02:05".
                    float totalTime = mFootprintRemote.exifinfo.getDuration();
                    int minute = (int) (totalTime / 60);
                    int sec = (int) (totalTime - minute * 60);
                    tvTotalTime.setText(String.format(Locale.getDefault(), "%02d:%02d", minute, sec));
                } else if (mFootprintLocal != null && mFootprintLocal.getAudioDuration() > 0) {
                    // With the same seconds-based split, 75 becomes 75 / 60 = 1 and 75 % 60 = 15,
                    // so the label shows "01:15". Zero or a negative value leaves the label
                    // unchanged.
                    int duration = mFootprintLocal.getAudioDuration();
                    tvTotalTime.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page pauses video and resets the shared audio player, which works from the
        // singleton whether or not this page started it.
        if (!isVisibleToUser) {
            // 滑走时停止播放和音频
            pausePlayback(); // 停止视频播放
            AudioPlayerUtils.getInstance().resetStatus();
        }
    }

    /**
     * A remote footprint with an empty content_type is treated as a picture. A local footprint is
     * mapped from its kind, and with neither footprint the result is an empty string.
     */
    private String getContentType() {
        if (mFootprintRemote != null) {
            return TextUtils.isEmpty(mFootprintRemote.content_type) ? "pic" : mFootprintRemote.content_type;
        }
        if (mFootprintLocal != null) {
            return RecordHelper.getLocalFootprintType(mFootprintLocal.getKind());
        }
        return "";
    }

    private String getGalleryUrl(boolean isPic) {
        // Needs one footprint to be set. A local footprint always returns its local path whatever
        // isPic is. A remote one returns gallery_url for the image or cover and extend_url for the
        // media itself.
        String url = mFootprintLocal == null ? (isPic ? mFootprintRemote.gallery_url
                : mFootprintRemote.extend_url) : FootprintUtils.getLocalFootprintPath(mFootprintLocal);
        // Only records which source is present and whether the URL points to an existing file, not
        // the URL itself.
        Trace.log(TAG, "[OfflineRenderDiag] getGallery_url, isPic=" + isPic
                + ", footprintLocal=" + (mFootprintLocal != null)
                + ", footprintRemote=" + (mFootprintRemote != null)
                + ", fileExists=" + fileExists(url));
        return url;
    }

    private void loadPhoto() {
        // Video pages load the cover image into videoCover, and every other type loads into
        // ivPreview.
        final ImageView imageView = "video".equals(getContentType()) ? videoCover : ivPreview;
        imageView.setVisibility(View.VISIBLE); // 确保封面图或图片可见
        String url = getGalleryUrl(true);
        // Captured so the listener below can tell whether the view it was started for still
        // exists.
        int renderToken = viewVersion;
        Trace.log(TAG, "[OfflineRenderDiag] loadPhoto, contentType=" + getContentType()
                + ", footprintLocal=" + (mFootprintLocal != null)
                + ", footprintRemote=" + (mFootprintRemote != null)
                + ", fileExists=" + fileExists(url));
        Glide.with(this)
                .load(url)
                .error(R.mipmap.lv_cry)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                        if (!isViewStillValid(renderToken)) {
                            // Returning true tells Glide the event is handled, so it does not
                            // touch a view that belongs to a destroyed or recreated page.
                            return true;
                        }
                        Trace.log(TAG, "[OfflineRenderDiag] loadPhoto failed, category=" + (e == null ? "unknown" : GlideException.class.getSimpleName()));
                        // For video, the policy decides whether the progress bar and cover stay
                        // visible. Other types just hide the progress bar.
                        if ("video".equals(getContentType())) {
                            updateUiFromPolicy();
                        } else {
                            progressBar.setVisibility(View.GONE); // 图片加载完成隐藏进度条
                        }
                        // Returning false lets Glide show the lv_cry error image set above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (!isViewStillValid(renderToken)) {
                            return true;
                        }
                        if ("video".equals(getContentType())) {
                            updateUiFromPolicy();
                        } else {
                            progressBar.setVisibility(View.GONE); // 图片加载完成隐藏进度条
                        }
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        return false;
                    }
                }).into(imageView);
    }

    public final boolean fileExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return path.startsWith("/") && new File(path).exists();
    }

    /**
     * Order matters here: make sure a session exists, ask the policy what the click means, refresh
     * the views, and only then let the session act. An IGNORE answer leaves everything unchanged.
     */
    @OnClick(R.id.ibPlayVideo)
    public void onClickPlayVideo() {
        if (!preparePlayer()) {
            return;
        }
        FootprintVideoPlaybackUiPolicy.PlayAction action = uiPolicy.onPlayClicked();
        if (action == FootprintVideoPlaybackUiPolicy.PlayAction.IGNORE) {
            return;
        }
        updateUiFromPolicy();
        playerView.setControllerHideOnTouch(true);
        playbackSession.handlePlayAction(action);
    }

    @OnClick(R.id.ibPlayAudio)
    public void onClickPlayAudio() {
        // Remote audio streams from extend_url. Local audio needs a media URI, and a null URI
        // shows a missing-file toast instead of playing.
        if (mFootprintRemote != null) {
            AudioPlayerUtils.getInstance().play(getContext(), mFootprintRemote.extend_url, mFootprintRemote.id, ibPlayAudio, audioSeekBar, tvCurrentTime);
        } else if (mFootprintLocal != null) {
            Uri audioUri = FootprintUtils.buildFootprintMediaUri(FootprintUtils.getLocalFootprintPath(mFootprintLocal));
            if (audioUri == null) {
                ToastGlobal.showToast("文件缺失");
                return;
            }
            AudioPlayerUtils.getInstance().play(getContext(), audioUri.toString(), mFootprintLocal.getId(), ibPlayAudio, audioSeekBar, tvCurrentTime);
        }
    }

    /**
     * Idempotent. It returns true when a session already exists or was just created, and false
     * when no media URI can be built, after marking the media missing in the policy and showing a
     * toast. The remote footprint is preferred over the local one.
     */
    public final boolean preparePlayer() {
        if (playbackSession != null) {
            return true;
        }
        Uri videoUri = mFootprintRemote != null
                ? FootprintUtils.buildFootprintMediaUri(mFootprintRemote.extend_url)
                : FootprintUtils.buildFootprintMediaUri(FootprintUtils.getLocalFootprintPath(mFootprintLocal));
        if (videoUri == null) {
            uiPolicy.onMediaMissing();
            updateUiFromPolicy();
            logVideoDiagnostics("missingMedia");
            ToastGlobal.showToast("文件缺失");
            return false;
        }

        // Session events that arrive after this view is destroyed or recreated fail the token
        // check and are ignored.
        int renderToken = viewVersion;
        // The boolean tells the session whether the media is remote.
        playbackSession = new FootprintVideoPlaybackSession(requireContext(), videoUri.toString(),
                mFootprintRemote != null, uiPolicy, new FootprintVideoPlaybackSession.Events() {
                    @Override
                    public void refreshState() {
                        if (isViewStillValid(renderToken)) {
                            updateUiFromPolicy();
                        }
                    }

                    @Override
                    public void onPlayerSwitched(@NonNull ExoPlayer player) {
                        if (!isViewStillValid(renderToken)) {
                            return;
                        }
                        exoPlayer = player;
                        playerView.setPlayer(exoPlayer);
                    }

                    @Override
                    public void onFallbackRequested(boolean unsupportedFormat) {
                        // The error toast appears only while this page is both still valid and
                        // visible to the user.
                        if (isViewStillValid(renderToken) && getUserVisibleHint()) {
                            ToastGlobal.showToast(unsupportedFormat
                                    ? "当前设备暂不支持该视频格式"
                                    : "视频加载失败，请点击播放重试");
                        }
                    }

                    @Override
                    public void logEvent(@NonNull String event) {
                        if (isViewStillValid(renderToken)) {
                            logVideoDiagnostics(event);
                        }
                    }
                });
        // Attaches the initial player with controls off until the policy enables them.
        exoPlayer = playbackSession.getPlayer();
        playerView.setUseController(false);
        playerView.setPlayer(exoPlayer);
        return true;
    }

    /**
     * Besides the token match, checks that the fragment still has a view and that the fields used
     * for video are bound. Unbinding nulls those fields, so this also fails after onDestroyView.
     */
    public final boolean isViewStillValid(int renderToken) {
        return renderToken == viewVersion
                && getView() != null
                && playerView != null
                && ivPreview != null
                && videoCover != null
                && progressBar != null
                && ibPlayVideo != null;
    }

    /**
     * Does nothing before a session exists or once the bound fields are cleared. Otherwise it
     * pauses, re-applies the policy, turns the controller off and makes the activity chrome
     * visible again.
     */
    public final void pausePlayback() {
        if (playbackSession == null
                || uiPolicy == null
                || ibPlayVideo == null) {
            return;
        }
        playbackSession.pausePlayback();
        updateUiFromPolicy();
        playerView.setUseController(false);
        if (mActivity != null) {
            mActivity.showChrome();
        }
    }

    private void saveFootprintToGallery() {
        // A local file can be saved at once. A remote file first needs the progress bar to be
        // gone, meaning its image load has finished.
        if (mFootprintLocal != null) {
            // 处理本地脚印的逻辑
            String filePath = FootprintUtils.getLocalFootprintPath(mFootprintLocal).replace("file://", "");
            String fileName = filePath.substring(filePath.lastIndexOf("/")).substring(1);
            Single.fromCallable(() -> {
                        // 根据文件扩展名确定 MIME 类型
                        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        if (mimeType == null) {
                            // When MimeTypeMap has no entry for the extension, a ".mp4" name is
                            // treated as MP4 video and anything else as JPEG.
                            mimeType = fileName.toLowerCase(Locale.ROOT).endsWith(".mp4") ? "video/mp4" : "image/jpeg";
                        }
                        // 使用公共方法保存到相册
                        Uri resultUri = MediaStoreSaver.saveToGallery(requireContext(), new File(filePath), fileName, mimeType);
                        // 返回是否保存成功
                        return resultUri != null;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onSuccess(@NonNull Boolean success) {
                            // 显示 Toast
                            ToastGlobal.showToast(success ? "已保存至系统相册 Sixfoot/" + fileName : "保存失败");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            ToastGlobal.showToast("保存失败");
                        }
                    });
        } else if (progressBar != null && progressBar.getVisibility() == View.GONE && mFootprintRemote != null) {
            // 处理远程脚印的逻辑
            if ("text".equals(getContentType())) {
                ToastGlobal.showToast("无法保存文本类型的脚印");
            } else {
                showWaitDialog();
                boolean isPic = "pic".equals(getContentType());
                // The name comes from the current time in milliseconds. Any type other than
                // picture is saved from extend_url with a ".mp4" name and video MIME type.
                String fileName = System.currentTimeMillis() + (isPic ? ".jpg" : ".mp4");
                Observable.<Boolean>create(emitter -> {
                            // 从网络下载到缓存目录
                            File cacheDir = requireContext().getCacheDir();
                            File file = new File(cacheDir, fileName);
                            try {
                                // The downloaded cache file is deleted in the finally block
                                // whether the download or the save succeeds or throws.
                                ImageUtils.downloadFile(getGalleryUrl(isPic), file);
                                // 下载完成后保存到相册
                                Uri resultUri = MediaStoreSaver.saveToGallery(requireContext(), file, fileName, isPic ? "image/jpeg" : "video/mp4");
                                // 发送保存结果
                                emitter.onNext(resultUri != null);
                                emitter.onComplete();
                            } finally {
                                // 删除缓存文件
                                file.delete();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(@NonNull Boolean success) {
                                // 显示 Toast
                                ToastGlobal.showToast(success ? "已保存至系统相册 Sixfoot/" + fileName : "保存失败");
                            }

                            // The wait dialog opened before the download is dismissed on both
                            // error and completion.
                            @Override
                            public void onError(@NonNull Throwable e) {
                                e.printStackTrace();
                                dismissWaitDialog();
                            }

                            @Override
                            public void onComplete() {
                                dismissWaitDialog();
                            }
                        });
            }
        } else {
            ToastGlobal.showToast("等待图片加载完毕……");
        }
    }

    @Override
    public void onDestroyView() {
        // The version changes first so in-flight callbacks stop touching views. Glide requests and
        // the player are released while the fields are still bound, and unbind comes last because
        // those steps read the fields.
        viewVersion++;
        if (uiPolicy != null) {
            uiPolicy.onViewDestroyed();
        }
        if (ivPreview != null) {
            Glide.with(this).clear(ivPreview);
        }
        if (videoCover != null) {
            Glide.with(this).clear(videoCover);
        }
        releasePlayer();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 123 is the request code used for the storage request in onOptionsItemSelected, so saving
        // resumes only after that permission is granted.
        if (requestCode == 123 && PermissionManager.INSTANCE.hasLocationStorage(requireActivity())) {
            saveFootprintToGallery();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_image_to_local, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemEdit = menu.findItem(R.id.action_edit);
        MenuItem itemDelete = menu.findItem(R.id.action_delete);
        MenuItem itemShowTrip = menu.findItem(R.id.action_show_trip);

        // The trip action exists only for remote footprints. Edit and delete follow the activity's
        // permission check.
        itemShowTrip.setVisible(mFootprintRemote != null);
        itemEdit.setVisible(mActivity.canEditFootprint());
        itemDelete.setVisible(mActivity.canEditFootprint());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FootprintGuideActivityV3) {
            mActivity = (FootprintGuideActivityV3) context;
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The enter and exit calls bracket the handling for instrumentation. super is called for
        // every item, and its result is what this method returns.
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item);
        final int itemId = item.getItemId();
        if (itemId == R.id.action_save) {
            // Below Android Q, saving needs the storage permission first, and the save then
            // continues from onRequestPermissionsResult. From Q on, saving starts directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionManager.INSTANCE.hasLocationStorage(requireActivity())) {
                PermissionManager.INSTANCE.requestStoragePermission(requireActivity(), 123, "保存图片，需要使用到您相册的功能，涉及到图片存储");
            } else {
                saveFootprintToGallery();
            }
        } else if (itemId == R.id.action_edit) {
            mActivity.editFootprint(mPosition);
        } else if (itemId == R.id.action_delete) {
            new IOSDialogBuilder(requireContext())
                    .setTitle(getString(R.string.dialog_title_notice))
                    .setMessage("确认要删除吗？")
                    .setNeutralButton("取消", null)
                    .setNegativeButton("确认删除", (dialog, which) -> mActivity.deleteFootprint(mPosition))
                    .show();
        } else if (itemId == R.id.action_show_trip) {
            // This item is visible only when mFootprintRemote is set, so its trip_id is available
            // here.
            TripDetailActivityV3.start(getContext(), mFootprintRemote.trip_id, false);
        }
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onPause() {
        // Stops video and shared audio whenever the fragment pauses, just like losing visibility
        // does.
        super.onPause();
        // 暂停时停止播放和音频
        pausePlayback();
        AudioPlayerUtils.getInstance().resetStatus();
    }

    /**
     * Detaches the player from the view before releasing the session. Calling it again only
     * re-clears the view and the player reference.
     */
    public final void releasePlayer() {
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView.setUseController(false);
        }
        if (playbackSession != null) {
            playbackSession.release();
            playbackSession = null;
        }
        exoPlayer = null;
    }

    public final void updateUiFromPolicy() {
        // Passing viewVersion itself as the token checks only that the view and its fields are
        // still bound.
        if (uiPolicy == null || !isViewStillValid(viewVersion)) {
            return;
        }
        FootprintVideoPlaybackUiPolicy.UiState state = uiPolicy.getUiState();
        frameVideo.setVisibility(state.isVideoFrameVisible() ? View.VISIBLE : View.GONE);
        videoCover.setVisibility(state.isCoverVisible() ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(state.isProgressVisible() ? View.VISIBLE : View.GONE);
        ibPlayVideo.setVisibility(state.isPlayButtonVisible() ? View.VISIBLE : View.GONE);
        playerView.setUseController(state.isControllerEnabled());
        // Chrome is changed only while this page is visible, so a hidden page cannot hide or show
        // the activity's chrome.
        if (mActivity == null || !getUserVisibleHint()) {
            return;
        }
        if (state.shouldHideChrome()) {
            mActivity.hideChrome();
        } else {
            mActivity.showChrome();
        }
    }

    public final void logVideoDiagnostics(String event) {
        // Logs id 0 when neither footprint is set.
        long footprintId = mFootprintRemote != null ? mFootprintRemote.id
                : (mFootprintLocal != null ? mFootprintLocal.getId() : 0L);
        Trace.log(TAG, "[FootprintVideoDiag] id=" + footprintId
                + ", position=" + mPosition
                + ", local=" + (mFootprintLocal != null)
                + ", " + event);
    }
}
