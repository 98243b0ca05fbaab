package com.brivelin.v2.biz.offline;

/** Progress of a trail-network download for an offline area. */
public interface DownloadNetCallback {

    /** A failure; type "cancel" when the user stopped it. */
    void downloadFailed(String type);

    /** Percent of the network tiles done, 0..100. */
    void progress(int percent);

    /** All tiles are there; path is the folder they were written to. */
    void downloadFinish(String path);
}
