/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holds one hidden container per splash source; the one whose ad came first is shown. */
public class SplashView extends FrameLayout {
    public SplashView(Context context) {
        super(context);
    }

    /** A new hidden container for one source's splash. */
    public FrameLayout obtainContainer() {
        FrameLayout container = new FrameLayout(getContext());
        container.setVisibility(View.INVISIBLE);
        post(() -> addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        return container;
    }

    /** Shows the container (null: none) and hides the others. */
    public void show(final ViewGroup container) {
        post(() -> {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setVisibility(child == container ? View.VISIBLE : View.GONE);
            }
        });
    }
}
