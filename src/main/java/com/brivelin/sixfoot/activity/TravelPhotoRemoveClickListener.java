/*
 * Removes one route stop. The clicked delete icon's tag holds an index, and the child view at that
 * index in ll_public_travel_route, the routePoints entry at the same index and one from routeCount
 * are removed together, so the three stay aligned. Untagged icons are ignored.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.ImageView;

class TravelPhotoRemoveClickListener implements View.OnClickListener {
    TravelPhotoRemoveClickListener(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void onClick(View view) {
        ImageView ivDelete = (ImageView) view;
        if (ivDelete.getTag() == null) {
            return;
        }
        // No removal happens if the tagged index has no child view.
        if (activity.ll_public_travel_route.getChildAt((Integer) ivDelete.getTag()) != null) {
            activity.ll_public_travel_route.removeViewAt((Integer) ivDelete.getTag());
            // intValue() selects remove by index; passing the Integer object would instead look
            // for an equal element.
            activity.routePoints.remove(((Integer) ivDelete.getTag()).intValue());
            activity.routeCount--;
        }
    }

}
