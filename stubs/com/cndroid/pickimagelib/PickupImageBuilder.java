// Stand-in for PickImageLib (com.cndroid.pickimagelib, no served artifact): starts the picker for
// an activity, with request code 5; the picked file paths come back in onActivityResult under
// "result_items" (String[]). start(display, requestCode) and with(fragment) return the result
// under that request code to the activity or fragment.
package com.cndroid.pickimagelib;

import android.app.Activity;
import android.content.Intent;

public class PickupImageBuilder {
    public static final int REQUEST_CODE = 5;
    public static final String RESULT_ITEMS = "result_items";

    static PickupImageDisplay sDisplay;

    private final Activity activity;
    private androidx.fragment.app.Fragment fragment;
    private long maxFileSize;
    private String title;
    private long startTime;
    private int maxChosenLimit = Integer.MAX_VALUE;
    private boolean defaultChosen;

    private PickupImageBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PickupImageBuilder with(Activity activity) {
        return new PickupImageBuilder(activity);
    }

    public static PickupImageBuilder with(androidx.fragment.app.Fragment fragment) {
        PickupImageBuilder builder = new PickupImageBuilder(fragment.requireActivity());
        builder.fragment = fragment;
        return builder;
    }

    /** Files larger than this many bytes are not listed; 0 lists every size. */
    public PickupImageBuilder setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public PickupImageBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Only images taken at or after this time (milliseconds) are listed; 0 lists all. */
    public PickupImageBuilder startTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public PickupImageBuilder setMaxChosenLimit(int limit) {
        this.maxChosenLimit = limit;
        return this;
    }

    /** Starts with every listed image chosen. */
    public PickupImageBuilder defaultChosen() {
        this.defaultChosen = true;
        return this;
    }

    public void startPickupImage(PickupImageDisplay display) {
        start(display, REQUEST_CODE);
    }

    public void start(PickupImageDisplay display, int requestCode) {
        sDisplay = display;
        Intent intent = new Intent(activity, PickupImageActivity.class)
                .putExtra(PickupImageActivity.EXTRA_TITLE, title)
                .putExtra(PickupImageActivity.EXTRA_START_TIME, startTime)
                .putExtra(PickupImageActivity.EXTRA_MAX, maxChosenLimit)
                .putExtra(PickupImageActivity.EXTRA_DEFAULT_CHOSEN, defaultChosen)
                .putExtra(PickupImageActivity.EXTRA_MAX_FILE_SIZE, maxFileSize);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
