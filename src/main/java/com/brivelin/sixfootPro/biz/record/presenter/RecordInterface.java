/*
 * Contract between the record screen and its presenter: the view hands recording events
 * (footprints, life line start and stop, the import check) to Presenter, which answers through
 * View with an import prompt and the index of the newest footprint.
 */
package com.brivelin.sixfootPro.biz.record.presenter;

import android.location.Location;
import android.net.Uri;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.LifeLineRequestBody;
import com.brivelin.sixfootPro.biz.mvp.PresenterBase;

public interface RecordInterface {

    interface Presenter extends PresenterBase {
        void onStart();

        void startLifeLine();
        void stopLifeLine(LifeLineRequestBody body);

        void saveFootprint(byte kind, long currentTrackId, float distance, Location location, Uri intent, boolean isContinue);

        void loadImportCount(long currentTrackId);

        void onStop();
    }

    interface View extends IBaseView {
        void showImportPrompt(int count, long lastTime);

        void setCurrentIndex(int currentIndex);
    }
}
