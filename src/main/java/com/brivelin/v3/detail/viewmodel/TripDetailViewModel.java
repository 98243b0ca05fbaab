/*
 * Data-binding model for a trip detail screen: it holds the collect, comment, reference, notes and
 * status texts and flags that a layout reads through @Bindable getters, and forwards click
 * handlers to the owning activity or its presenter. The update methods derive display text and
 * colour from counts and flags using string and colour resources, then notify bindings. Every
 * setter calls notifyChange, which refreshes all bound properties, and the two count updates also
 * call notifyPropertyChanged with a fixed id. Each click handler checks the activity, and the
 * presenter where it is used, for null before calling, and some first log a button click to
 * analytics.
 */
package com.brivelin.v3.detail.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.fragment.app.FragmentManager;

import com.velneria.ads.R;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.utils.AnalyticsUtil;
import com.brivelin.v3.detail.TripDetailActivityV3;

public class TripDetailViewModel extends BaseObservable {

    public final TripDetailActivityV3 activity;
    public String collectText = "收藏";
    public boolean collected = false;
    public int collectCount = 0;
    public int collectColor;
    public int commentCount = 0;
    public String commentText = "评论";
    public String referenceText = "参考";
    public boolean referenced = false;

    public TripDetailViewModel(TripDetailActivityV3 activity) {
        this.activity = activity;
        // The starting colour is c0 from the imported R class; updateCollectState later replaces
        // it with colours from a different R class.
        collectColor = SixfootLibApplication.getInstance().getResources().getColor(R.color.c0);
    }

    @Bindable
    public String getCollectText() {
        return collectText;
    }

    @Bindable
    public int getCollectCount() {
        return collectCount;
    }

    @Bindable
    public int getCollectColor() {
        return collectColor;
    }

    @Bindable
    public int getCommentCount() {
        return commentCount;
    }

    @Bindable
    public String getCommentText() {
        return commentText;
    }

    @Bindable
    public String getReferenceText() {
        return referenceText;
    }


    public void onCloseClick() {
        if (activity!=null){
            activity.finish();
        }
    }


    /**
     * Chooses one of three states after clamping. Collected uses the collected colour, with text
     * that includes the count when it is above zero and a plain collected label otherwise. Not
     * collected with a count shows the count-formatted collect text, and not collected with no
     * count shows the plain label; both use the same other colour. For example, (-3, false)
     * becomes count 0 and the plain collect label.
     */
    public void updateCollectState(int collectCount, boolean collected) {
        Context context = SixfootLibApplication.getInstance();

        // Negative counts are clamped, so the formatted text never shows a value below zero.
        if (collectCount < 0) {
            collectCount = 0;
        }
        // collectCount is assigned without a setter; the setter calls below already trigger
        // notifyChange, which refreshes every binding, the count included.
        this.collectCount = collectCount;
        if (collected) {
            if (collectCount > 0)
                setCollectText(context.getString(com.brivelin.sixfoot.R.string.iconCollectedWithNumber2, collectCount));
            else
                setCollectText(context.getString(com.brivelin.sixfoot.R.string.iconCollectedFootprint));
            setCollectColor(context.getResources().getColor(com.brivelin.sixfoot.R.color.sixfootGreen));
            setCollected(true);
        } else if (collectCount > 0) {
            setCollectText(context.getString(com.brivelin.sixfoot.R.string.iconCollectWithNumber2, collectCount));
            setCollectColor(context.getResources().getColor(com.brivelin.sixfoot.R.color.grall_fc333333));
            setCollected(false);
        } else {
            setCollectText(context.getString(com.brivelin.sixfoot.R.string.iconCollect2));
            setCollectColor(context.getResources().getColor(com.brivelin.sixfoot.R.color.grall_fc333333));
            setCollected(false);
        }
        notifyPropertyChanged(7);
    }

    /**
     * Clamps negative counts to zero, as updateCollectState does. The text comes from a string
     * resource read with no format argument, so the count is not inserted into it.
     */
    public void updateCommentCount(int commentCount) {
        Context context = SixfootLibApplication.getInstance();

        if (commentCount < 0) {
            commentCount = 0;
        }
        this.commentCount = commentCount;
        setCommentText(context.getString(com.brivelin.sixfoot.R.string.comment_count2));
        notifyPropertyChanged(10);
    }

    public void setCollectText(String collectText) {
        this.collectText = collectText;
        notifyChange();
    }

    public void setCollectColor(int collectColor) {
        this.collectColor = collectColor;
        notifyChange();
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void setCollected(Boolean collected) {
        this.collected = collected;
        notifyChange();
    }

    public void onMoreClick(View view) {
        if (activity!=null)
        activity.showMoreTripDialog(view);

    }

    public void onDownloadClick() {
        AnalyticsUtil.INSTANCE.trackButtonClick("下载轨迹", "轨迹详情V3");

        if (activity!=null){
            activity.downloadTrip();
        }
    }

    /**
     * Hands the activity to the presenter; nothing happens when either the activity or the
     * presenter is null.
     */
    public void onReferenceClick() {
        if (activity != null && activity.getPresenter() != null) {
            activity.getPresenter().setReferenceStatus(activity);
        }
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
        notifyChange();
    }

    public void setReferenceText(String referenceText) {
        this.referenceText = referenceText;
        notifyChange();
    }


    public boolean isReferenced() {
        return referenced;
    }

    public void setReferenced(Boolean referenced) {
        this.referenced = referenced;
        notifyChange();
    }

    /**
     * Sets the flag first, then the text, so bindings are notified twice. True selects the
     * iconReferenceRemove2 text and false selects iconReferenceAdd2.
     */
    public void updateReferenceState(boolean referenced) {
        Context context = SixfootLibApplication.getInstance();

        setReferenced(referenced);
        if (referenced) {
            setReferenceText(context.getString(com.brivelin.sixfoot.R.string.iconReferenceRemove2));
        } else {
            setReferenceText(context.getString(com.brivelin.sixfoot.R.string.iconReferenceAdd2));
        }
    }


    public void onCommentClick() {
        if (activity != null && activity.getPresenter() != null) {
            // The presenter receives the activity's support fragment manager to show comments.
            FragmentManager fm = activity.getSupportFragmentManager();
            activity.getPresenter().showComment(fm);

        }

    }

    public void onShareClick() {
        AnalyticsUtil.INSTANCE.trackButtonClick("分享", "轨迹详情V3");
        if (activity!=null){
            activity.shareTrip();
        }
    }

    public void onCollectClick() {
        if (activity != null && activity.getPresenter() != null) {
            activity.getPresenter().collect(activity);
        }
    }

    /**
     * onSyncClick and onUploadClick differ only in the analytics label and the flag passed to
     * upload: false here and true for upload.
     */
    public void onSyncClick() {
        AnalyticsUtil.INSTANCE.trackButtonClick("同步轨迹", "轨迹详情V3");
        if (activity != null && activity.getPresenter() != null) {
            activity.getPresenter().upload(activity,false);
        }
    }

    public void onUploadClick() {
        AnalyticsUtil.INSTANCE.trackButtonClick("上传轨迹", "轨迹详情V3");
        if (activity != null && activity.getPresenter() != null) {
            activity.getPresenter().upload(activity,true);
        }
    }

    public String notes = "";

    /**
     * Null becomes an empty string, so this setter never stores null.
     */
    public void setNotes(String notes) {
        if (notes == null) {
            notes = "";
        }
        this.notes = notes;
        notifyChange();
    }

    @Bindable
    public String getNotes() {
        return notes;
    }


    public boolean syncing = false;

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
        notifyChange();
    }

    @Bindable
    public boolean isSyncing() {
        return syncing;
    }

    public boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyChange();
    }

    @Bindable
    public boolean isEditable() {
        return editable;
    }

    public boolean hidden = false;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        notifyChange();
    }

    @Bindable
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Calls three setters in turn, so bindings are notified three times, once for each value.
     */
    public void updateStatus(boolean syncState, boolean editable, boolean hidden) {
        setSyncing(syncState);
        setEditable(editable);
        setHidden(hidden);
    }

    public void onBackPressed() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
