/*
 * Runs the v5 track upload engine end to end under Robolectric, against the in-process server. It
 * uses a real HTTP API client and a checkpoint store backed by shared preferences. setUp starts
 * the server and signs a user in before it builds the API client and the engine from the server's
 * base URL, so every upload goes out as that user. Each test sends byte snapshots through
 * TrackUploadRequest and reads the trip back through the same API object. The second test changes
 * the signed-in user between uploads to check who owns a continued trip.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.network.SixfootNetworkBridge;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Cloud sync of a track as TrackV5Repository wires it: the v5 upload engine puts the track
 * snapshot into object storage through the server stand-in, submits the form, and the trip's file
 * reads back the same; a second upload of the same local track continues that trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SixfootLibApplication.class)
public class TrackUploadV5EngineTest {
    private SixfootServer server;
    private OkHttpTrackV5Api api;
    private TrackUploadV5Engine engine;
    private long userId;

    @Before
    public void setUp() {
        // The in-process server the app's base URLs point at (sixfoot.server.url), shared by the test classes.
        server = SixfootServer.startForApp();
        // userId is kept in a field so that a test can sign in someone else and reassign it before
        // its next request.
        userId = signIn(server.getStore(), "walker");
        // The base URL is worked out once and also captured by the lambda, so both URL arguments
        // of the API client name the same server.
        String base = SixfootNetworkBridge.baseUrl(OkHttpTrackV5Api.DEFAULT_BASE_URL);
        api = new OkHttpTrackV5Api(base, () -> base, SixfootNetworkBridge.createFirstPartyClient(),
                SixfootNetworkBridge.createHttpClient(), new com.google.gson.Gson());
        Context context = ApplicationProvider.getApplicationContext();
        // The clock lambda gives whole seconds: a reading of 1_700_000_000_123 ms becomes
        // 1_700_000_000.
        engine = new TrackUploadV5Engine(api, new SharedPreferencesTrackUploadCheckpointStore(context, new com.google.gson.Gson()),
                () -> System.currentTimeMillis() / 1000L);
    }

    private static long signIn(ServerStore store, String nickname) {
        ServerStore.User user;
        String session;
        // User creation and session minting happen under the store's monitor, the same lock the
        // other tests hold when they read or change the store.
        synchronized (store) {
            user = store.createUser(nickname);
            session = store.newSession(user);
        }
        ResponseUserInfo info = new ResponseUserInfo();
        info.user_id = user.getId();
        info.nickname = nickname;
        info.session_id = session;
        info.is_bound_phone_number = true;
        // Publishing the session in UserInfoInstance is what makes later API calls go out as this
        // user; the phone-bound flag is set to true as well.
        UserInfoInstance.instance.updateUserInfo(info);
        return user.getId();
    }

    private static TrackUploadForm form(String title) {
        return new TrackUploadForm(title, "", "hiking", "easy", "private", "Asia/Shanghai", 1, 0,
                new TrackUploadStats(), Collections.emptyMap());
    }

    @Test
    public void uploadedTrackReadsBackAndASecondUploadContinuesTheTrip() {
        byte[] first = "track snapshot v1".getBytes(StandardCharsets.UTF_8);
        // Local track 7 with trip id 0 and CREATE asks for a new trip; the second argument of
        // upload is left null.
        TrackUploadOutcome created = engine.upload(new TrackUploadRequest(7L, userId, 0L,
                TrackUploadOperation.CREATE, first, form("Ridge walk")), null);

        assertTrue(created.getTripId() > 0);
        assertEquals("Ridge walk", api.getRemoteTrackJson(created.getTripId()).get("title").getAsString());
        assertArrayEquals(first, api.readTrackFile(api.openTrackFile(created.getTripId())));

        byte[] second = "track snapshot v2".getBytes(StandardCharsets.UTF_8);
        // The same local id 7, now with the trip id from the first upload and CONTINUE; the checks
        // below expect the same trip, with the new bytes replacing the old file.
        TrackUploadOutcome continued = engine.upload(new TrackUploadRequest(7L, userId, created.getTripId(),
                TrackUploadOperation.CONTINUE, second, form("Ridge walk")), null);

        assertEquals(created.getTripId(), continued.getTripId());
        assertArrayEquals(second, api.readTrackFile(api.openTrackFile(created.getTripId())));
    }

    @Test
    public void continuingSomeoneElsesTripCreatesANewOneInstead() {
        long othersTrip = engine.upload(new TrackUploadRequest(1L, userId, 0L, TrackUploadOperation.CREATE,
                "theirs".getBytes(StandardCharsets.UTF_8), form("Theirs")), null).getTripId();
        // A second user is signed in before continuing, so the trip from the first upload now
        // belongs to someone else.
        userId = signIn(server.getStore(), "second");

        byte[] mine = "mine".getBytes(StandardCharsets.UTF_8);
        TrackUploadOutcome outcome = engine.upload(new TrackUploadRequest(2L, userId, othersTrip,
                TrackUploadOperation.CONTINUE, mine, form("Mine")), null);

        // The engine falls back to creating a trip, so the id differs, and the new trip's file
        // holds only this upload's bytes.
        assertNotEquals(othersTrip, outcome.getTripId());
        assertArrayEquals(mine, api.readTrackFile(api.openTrackFile(outcome.getTripId())));
    }
}
