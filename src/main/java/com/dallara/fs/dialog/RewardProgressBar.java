/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The countdown bar of a tail dialog. */
public class RewardProgressBar extends ProgressBar {
    public RewardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
