/*
 * Stores a track for the current user in Realm, opens HistoryRecordActivity and waits until the
 * window shows the track's name.
 */
package com.brivelin.sixfootPro.biz.history;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;

/** 我的行程 (HistoryRecordActivity): the signed-in user's recorded tracks are listed. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest {

    @Test
    public void theUsersRecordedTrackIsListed() {
        // The creator id comes from the user UserInfoInstance already holds, so the track belongs
        // to the user the list is shown for.
        long userId = UserInfoInstance.instance.getUserInfo().user_id;
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, 8L);
        track.setName("灵山北坡");
        track.setCreatorId(userId);
        track.setStartTime(System.currentTimeMillis());
        realm.commitTransaction();
        // The transaction is committed and this instance closed before the screen opens, so the
        // screen's own Realm read sees the stored track.
        realm.close();
        Application app = ApplicationProvider.getApplicationContext();

        Activity history = Screens.start(new Intent(app, HistoryRecordActivity.class));

        // The list fills in after the screen starts, so the test polls the decor view's texts
        // instead of checking once.
        waitFor("the recorded track", () -> Screens.texts(history.getWindow().getDecorView()).contains("灵山北坡"));
    }
}
