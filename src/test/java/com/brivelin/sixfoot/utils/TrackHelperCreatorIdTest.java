package com.brivelin.sixfoot.utils;

import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * What the Mine tab does once a signed-in user's info is shown (ProMineFragment.showUserInfo):
 * tracks recorded as a guest (creator id -1) become the user's; other users' tracks stay theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackHelperCreatorIdTest {

    @Test
    public void guestTracksGetTheSignedInUsersId() {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable guest = realm.createObject(RMTrackTable.class, 21L);
        guest.setCreatorId(-1);
        RMTrackTable other = realm.createObject(RMTrackTable.class, 22L);
        other.setCreatorId(77);
        realm.commitTransaction();
        realm.close();

        TrackHelper.getInstance().updateRealmCreatorId(4242);

        realm = SixfootRealm.getInstance().getRealm();
        assertEquals(4242, realm.where(RMTrackTable.class).equalTo("trackId", 21L).findFirst().getCreatorId());
        assertEquals(77, realm.where(RMTrackTable.class).equalTo("trackId", 22L).findFirst().getCreatorId());
        assertEquals(0, realm.where(RMTrackTable.class).equalTo("creatorId", -1L).count());
        realm.close();
    }
}
