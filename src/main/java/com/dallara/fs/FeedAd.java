/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import android.view.View;
import android.view.ViewGroup;
import com.dallara.fs.download.DownloadListener;
import java.util.List;

/** One loaded feed ad (none is ever loaded here). */
public interface FeedAd {
    String getTitle();

    String getDesc();

    String getSource();

    int getMaterialType();

    List<AdItem> getImageList();

    boolean isDownload();

    boolean isReady();

    void setDownloadListener(DownloadListener listener);

    void registerView(ViewGroup parent, List<View> clickViews, List<View> creativeViews, InteractionListener listener);

    interface InteractionListener {
        void onAdShow(FeedAd ad);

        void onAdClicked(View view, FeedAd ad);

        void onCreativeClicked(View view, FeedAd ad);
    }
}
