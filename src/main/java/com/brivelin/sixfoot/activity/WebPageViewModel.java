/*
 * Observable state for a web page screen: progress, a loaded flag, share visibility and status
 * text. Each setter stores its value and then notifies data binding with a fixed property id.
 * close and share forward to the owning WebPageActivity, and the apply and update methods are thin
 * wrappers over the setters.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;

public class WebPageViewModel extends BaseObservable {

    public final WebPageActivity activity;

    /**
     * Progress lives in an ObservableInt that getProgress reads, so setProgress both updates it
     * and sends a separate property notification.
     */
    public final ObservableInt progress = new ObservableInt(0);
    public boolean loaded = false;
    public boolean shareVisible = false;
    public String statusText = "加载中……";

    public WebPageViewModel(WebPageActivity activity) {
        this.activity = activity;
    }

    @Bindable
    public String getStatusText() {
        return statusText;
    }

    @Bindable
    public int getProgress() {
        return progress.get();
    }

    @Bindable
    public boolean isShareVisible() {
        return shareVisible;
    }

    @Bindable
    public boolean isLoaded() {
        return loaded;
    }

    public void close() {
        // Does nothing when the activity given to the constructor was null.
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
        }
    }

    public void share() {
        // Passes null as the click argument, since no view triggered this call.
        if (activity != null) {
            activity.onClickShare(null);
        }
    }

    public void setShareVisible(boolean shareVisible) {
        this.shareVisible = shareVisible;
        notifyPropertyChanged(6);
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        notifyPropertyChanged(20);
    }

    public void setProgress(int v) {
        this.progress.set(v);
        notifyPropertyChanged(21);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        notifyPropertyChanged(22);
    }

    /* ===================== 业务用方法 ===================== */

    public void applyShareVisible(boolean visible) {
        setShareVisible(visible);
    }

    public void updateProgress(int p) {
        setProgress(p);
        // Every progress update also recomputes the loaded flag from the same value, so the two
        // notifications always go out together.
        setLoaded(p < 100);
    }


    public void updateStatusText(String text) {
        setStatusText(text);
    }
}
