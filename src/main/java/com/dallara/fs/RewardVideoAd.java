/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import android.app.Activity;
import com.dallara.fs.download.DownloadListener;
import com.dallara.fs.reward.RewardVideoPlayer;

/** One loaded reward video (none is ever loaded here). */
public interface RewardVideoAd {
    boolean isDownload();

    void setDownloadListener(DownloadListener listener);

    void show(Activity activity, RewardVideoPlayer.InteractionListener listener);
}
