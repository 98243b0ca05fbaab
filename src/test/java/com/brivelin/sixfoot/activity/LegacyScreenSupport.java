package com.brivelin.sixfoot.activity;

import android.os.Looper;

import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.server.ServerStore;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the v1 screen tests share: a signed-in user and waiting for the server's answer. */
public final class LegacyScreenSupport {
    private LegacyScreenSupport() {}

    /** A new account on the server, signed in on the app as a login would leave it. */
    public static ServerStore.User signIn(ServerStore store, String nickname) {
        ServerStore.User user;
        String session;
        synchronized (store) {
            user = store.createUser(nickname);
            session = store.newSession(user);
        }
        ResponseUserInfo info = new ResponseUserInfo();
        info.user_id = user.getId();
        info.nickname = nickname;
        info.session_id = session;
        info.is_bound_phone_number = true;
        UserInfoInstance.instance.updateUserInfo(info);
        return user;
    }

    /** Runs the main looper until the condition holds (requests run on io threads); fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
