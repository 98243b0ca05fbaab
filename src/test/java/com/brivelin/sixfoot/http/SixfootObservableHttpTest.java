/*
 * Feeds hand-built ResponseBase answers straight into a SixfootObservable subclass, then checks
 * which callback ran and which toast texts were posted on the default EventBus. This test object
 * subscribes to that bus for the length of each test. The refusals are fed in one sequence, so
 * each answer's toast is matched by its position in the list.
 */
package com.brivelin.sixfoot.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brivelin.sixfoot.beans.events.EventToast;
import com.brivelin.sixfoot.http.response.ResponseBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The v1 screens' answer handling (sixfoot.http): a refused answer reaches the screen's onError and
 * the user is told why through an EventToast; an accepted one reaches onSuccess and says nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SixfootObservableHttpTest {

    private final List<String> toasts = new ArrayList<>();

    /**
     * EventBus delivers to methods named onEvent by their parameter type, so each EventToast
     * posted during onNext lands here in the order it was posted.
     */
    public void onEvent(EventToast event) {
        toasts.add(event.toast);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering keeps this instance from collecting toasts after its test ends; each test
        // runs on a new instance, which registers again.
        EventBus.getDefault().unregister(this);
    }

    private static class Screen extends SixfootObservable<ResponseBase> {
        ResponseBase success;
        int errors;

        @Override
        public void onSuccess(ResponseBase response) {
            success = response;
        }

        @Override
        public void onError() {
            errors++;
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Builds a refusal by setting only error and description; success keeps whatever value the
     * class gives it.
     */
    private static ResponseBase refused(String error, String description) {
        ResponseBase response = new ResponseBase();
        response.error = error;
        response.description = description;
        return response;
    }

    @Test
    public void acceptedAnswerGoesToTheScreenSilently() {
        Screen screen = new Screen();
        ResponseBase ok = new ResponseBase();
        ok.success = true;
        screen.onNext(ok);
        assertSame(ok, screen.success);
        assertEquals(0, screen.errors);
        assertEquals(0, toasts.size());
    }

    @Test
    public void refusalsAreToldInTheUsersWords() {
        Screen screen = new Screen();
        screen.onNext(refused("authenticate_failed", "no session"));
        screen.onNext(refused("permission_deny", null));
        screen.onNext(refused("register_failed", "code"));
        screen.onNext(refused("form_valid_failed", " __all__: * \"name\" taken"));
        screen.onNext(refused("other", " __all__: * \"name\" taken"));
        // An empty description falls back to the generic text, which is checked as the sixth
        // toast.
        screen.onNext(refused("other", ""));
        assertNull(screen.success);
        assertEquals(6, screen.errors);
        assertEquals(6, toasts.size());
        assertEquals("需要登录", toasts.get(0));
        assertEquals("没有权限", toasts.get(1));
        assertEquals("验证码错误", toasts.get(2));
        // a form error keeps the server's text as it is; others lose the __all__ marker and quotes
        assertEquals(" __all__: * \"name\" taken", toasts.get(3));
        assertEquals("name taken", toasts.get(4));
        assertEquals("出现错误，请稍后再试", toasts.get(5));
    }

    @Test
    public void theClientWithoutCacheHasNoCache() throws Exception {
        // The Retrofit instance is private in SixfootRetrofit, so it is read by reflection, and
        // its call factory is cast to OkHttpClient to reach the cache setting.
        java.lang.reflect.Field field = SixfootRetrofit.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(SixfootFactory.getSixfootRetrofitWihtoutCache());
        assertNull(((okhttp3.OkHttpClient) retrofit.callFactory()).cache());
    }
}
