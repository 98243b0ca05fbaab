// Stand-in for PhotoView 2 (com.github.chrisbanes:PhotoView 2.3 is served only by JitPack):
// called when the user taps anywhere on the view, with the tap position.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
