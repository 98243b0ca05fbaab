/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.dallara.shadow.mediation.api.AdMaterial2;

/** Base of the banner materials: a view laid over the activity's content. */
public abstract class BannerMaterialBase extends BaseMaterial implements IBannerMaterial {
    public View shownView;

    public BannerMaterialBase(AdMaterial2 info) {
        super(info);
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    /** Adds the banner at gravity with x/y margins; full spans the width. */
    public void addToActivity(Activity activity, View view, int gravity, int x, int y, boolean full) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity == 0 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : gravity);
        lp.leftMargin = x;
        lp.topMargin = y;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, lp);
        shownView = view;
    }

    public void removeFromActivity(Activity activity) {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }
}
