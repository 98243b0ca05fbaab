package com.brivelin.v3.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The upload button/status of the track detail bottom bar (R.id.btnTripUpload).
 */
public class TrackDetailUploadStatusView extends FrameLayout {

    public TrackDetailUploadStatusView(Context context) {
        super(context);
    }

    public TrackDetailUploadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
