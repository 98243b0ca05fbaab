/*
 * Receives user actions from the ad view. The sound toggle sets the player volume, and a click
 * sends event 17 through the dispatcher. The close button opens a confirmation dialog, pauses
 * playback and sends pause event 8. DialogActionListener handles the dialog's answer and reaches
 * the presenter through this object.
 */
package com.dallara.fs.adplay;

import android.content.Context;
import android.media.AudioManager;

import com.dallara.fs.ClickInfo;
import com.dallara.fs.dialog.AdDialog;
import com.dallara.fs.view.video.AdViewListener;

public class ViewActionListener implements AdViewListener {
    public final VideoAdPresenter presenter;

    public ViewActionListener(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // com.dallara.fs.view.video.AdViewListener
    public void onSoundToggle(boolean soundOn) {
        // The flag is stored before the player check, so it changes even when the volume cannot be
        // set.
        VideoAdPresenter.setSoundOn(this.presenter, soundOn);
        if (soundOn) {
            AudioManager audioManager = (AudioManager) VideoAdPresenter.getContext(this.presenter).getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && VideoAdPresenter.getPlayer(this.presenter) != null) {
                // Both channels get the current music stream level, converted to a float.
                float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                VideoAdPresenter.getPlayer(this.presenter).setVolume(streamVolume, streamVolume);
                return;
            }
            return;
        }
        // Sound off mutes both channels; with no player, nothing happens.
        if (VideoAdPresenter.getPlayer(this.presenter) != null) {
            VideoAdPresenter.getPlayer(this.presenter).setVolume(0.0f, 0.0f);
        }
    }

    @Override // com.dallara.fs.view.video.AdViewListener
    public void onClick(ClickInfo clickInfo) {
        AdEvent adEvent = new AdEvent("17", VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
        adEvent.clickInfo = clickInfo;
        VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent);
    }

    @Override // com.dallara.fs.view.video.AdViewListener
    public void onCloseClick() {
        // A new dialog is created on each close click and stored on the presenter, replacing any
        // earlier one.
        VideoAdPresenter.setCloseDialog(this.presenter, new AdDialog(VideoAdPresenter.getContext(this.presenter), new DialogActionListener(this)));
        VideoAdPresenter.getCloseDialog(this.presenter).show();
        // Pause and state 4 come after the dialog is shown, and the pause event follows them;
        // DialogActionListener later sets state 3 if play continues.
        this.presenter.pause();
        VideoAdPresenter.setPlayState(this.presenter, 4);
        AdEvent adEvent = new AdEvent("8", VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
        VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent);
    }
}
