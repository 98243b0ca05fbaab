/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's onError, posted to the main looper. */
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
