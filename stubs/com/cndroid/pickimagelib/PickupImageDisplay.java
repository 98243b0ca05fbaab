// Stand-in for PickImageLib (com.cndroid.pickimagelib, no served artifact): how the app shows the
// picker's thumbnails, the camera tile, and the hint when the selection limit is reached.
package com.cndroid.pickimagelib;

import android.widget.ImageView;

public abstract class PickupImageDisplay {
    public abstract void displayImage(ImageView view, String url);

    public abstract void displayCameraImage(ImageView view);

    public abstract void showTipsForLimitSelect(int count);
}
