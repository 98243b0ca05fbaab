/*
 * Each call shows the view's loading state, runs its IServiceVideo request on the io scheduler,
 * delivers the answer on the main thread and hides the loading state in onFinish. Sticker and
 * sound-effect answers arrive as maps of groups to lists and go whole to renderStickerList or
 * renderEffectList. Publishing sends the video file plus recommendation values as multipart parts
 * and does not use the answer.
 */
package com.brivelin.sixfootPro.biz.video.activity.impl;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.service.IServiceVideo;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfootPro.biz.video.activity.presenter.EffectMvpPresenter;
import com.brivelin.sixfootPro.biz.video.activity.view.EffectMvpView;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.bean.ResponseFeed;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Loads the editor's sticker and sound-effect groups from the server (IServiceVideo) into the
 * view (one tab per group) and publishes an edited video.
 */
public class EffectMvpPresenterImpl implements EffectMvpPresenter {

    /**
     * Receives every loading toggle and rendered list; the presenter never replaces it.
     */
    private final EffectMvpView view;

    public EffectMvpPresenterImpl(EffectMvpView view) {
        this.view = view;
    }

    @Override
    public void getStickerList() {
        loadStickers();
    }

    /**
     * The footprint card's image stickers: the same server list.
     */
    @Override
    public void getFootprintStickerList() {
        loadStickers();
    }

    /**
     * Both sticker entry points end here, so they request and render the same list; the request
     * passes null as its only argument.
     */
    private void loadStickers() {
        view.showLoadingEffect();
        SixfootFactory.getService(IServiceVideo.class)
                .getSticker(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseDataT<Map<String, ArrayList<ResponseEffectBean>>>>() {
                    @Override
                    public void onSuccess(ResponseDataT<Map<String, ArrayList<ResponseEffectBean>>> result) {
                        // A response without data renders nothing and leaves whatever list the
                        // view already shows, while onFinish still ends the loading state.
                        if (result.getData() != null) {
                            view.renderStickerList(result.getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoadingEffect();
                    }
                });
    }

    @Override
    public void getAudioEffectList() {
        // Same flow as loadStickers, with the sound-effect groups rendered through
        // renderEffectList.
        view.showLoadingEffect();
        SixfootFactory.getService(IServiceVideo.class)
                .getSoundEffect()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseDataT<Map<String, ArrayList<ResponseSoundEffect>>>>() {
                    @Override
                    public void onSuccess(ResponseDataT<Map<String, ArrayList<ResponseSoundEffect>>> result) {
                        if (result.getData() != null) {
                            view.renderEffectList(result.getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoadingEffect();
                    }
                });
    }

    @Override
    public void publishVideo(String videoUrl, double recommendLat, double recommendLong, double recommendAlti, long recommendSpeedTime) {
        // Each scalar becomes its own text/plain part via String.valueOf, so a latitude of 31.25
        // is sent as "31.25" and a speed time of 3600 as "3600".
        MediaType text = MediaType.parse("text/plain");
        view.showLoadingEffect();
        // The last part streams the file at videoUrl as video/mp4 when the request is written on
        // the io thread, so the file has to exist until then.
        SixfootFactory.getService(IServiceVideo.class)
                .uploadVideo(RequestBody.create(text, ""),
                        RequestBody.create(text, String.valueOf(recommendLat)),
                        RequestBody.create(text, String.valueOf(recommendLong)),
                        RequestBody.create(text, String.valueOf(recommendAlti)),
                        RequestBody.create(text, String.valueOf(recommendSpeedTime)),
                        RequestBody.create(MediaType.parse("video/mp4"), new File(videoUrl)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseDataT<ResponseFeed>>() {
                    // The returned feed entry is not used; the caller only sees the loading state
                    // end.
                    @Override
                    public void onSuccess(ResponseDataT<ResponseFeed> result) {
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoadingEffect();
                    }
                });
    }
}
