/*
 * Signs a user in through UserInfoInstance and checks what SixfootNetworkBridge.prepareRequest
 * adds to two requests: one built from buildApiUrl and one to another host. The sign-in is checked
 * in two places: as JSON in the EasySharePreference store and as the Cookie and X-User-Id headers.
 */
package com.brivelin.sixfoot.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Request;

/**
 * The signed-in user is kept in the preferences, and requests to the app's own hosts carry its
 * session; a guest's carry none, and other hosts never get it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SixfootLibApplication.class)
public class SessionHeadersTest {

    /**
     * Runs before and after each test, so no signed-in user is left in the preferences for this
     * test or later ones.
     */
    @Before
    @After
    public void signOut() {
        UserInfoInstance.instance.updateUserInfo(null);
    }

    @Test
    public void sessionGoesOnlyToFirstPartyHostsAndOnlyWhenSignedIn() {
        Request own = new Request.Builder().url(SixfootNetworkBridge.buildApiUrl("api/v3/user/me/")).build();
        Request other = new Request.Builder().url("https://cdn.other.example/a.png").build();

        assertTrue(UserInfoInstance.instance.isGuestUser());
        // As a guest, prepareRequest adds no Cookie, even to a first-party URL.
        assertNull(SixfootNetworkBridge.prepareRequest(own).header("Cookie"));

        ResponseUserInfo user = new ResponseUserInfo();
        user.user_id = 42;
        user.session_id = "abc";
        UserInfoInstance.instance.updateUserInfo(user);
        String stored = EasySharePreference.getPrefInstance(RuntimeEnvironment.getApplication())
                .getString(UserInfoInstance.KEY_FOR_USER_INFO, null);
        assertTrue(stored.contains("\"session_id\":\"abc\""));

        Request prepared = SixfootNetworkBridge.prepareRequest(own);
        // The session_id "abc" becomes the cookie sessionid=abc, and user_id 42 becomes the
        // X-User-Id header as text.
        assertEquals("sessionid=abc", prepared.header("Cookie"));
        assertEquals("42", prepared.header("X-User-Id"));
        // When signed in, a request to another host still gets no Cookie.
        assertNull(SixfootNetworkBridge.prepareRequest(other).header("Cookie"));
    }
}
