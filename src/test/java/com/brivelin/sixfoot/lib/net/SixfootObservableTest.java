/*
 * Drives a Recorder subclass of SixfootObservable with hand-made ResponseBase answers. Success is
 * recorded in its fields, and the text shown to the user is read back from Robolectric's toast
 * shadow. The test runs under the library's own application class.
 */
package com.brivelin.sixfoot.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * How an answer of the app's server is taken (SixfootObservable) and what the user is told when
 * the server refuses (SixfootFactory.onError).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SixfootLibApplication.class)
public class SixfootObservableTest {

    private static class Recorder extends SixfootObservable<ResponseBase<String>> {
        ResponseBase<String> success;
        int errors;

        @Override
        public void onSuccess(ResponseBase<String> response) {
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

    private static ResponseBase<String> refused(String error, String description) {
        ResponseBase<String> response = new ResponseBase<>();
        // Status 1 keeps a refusal from passing as a success by status, which the second half of
        // the success test relies on.
        response.status = 1;
        response.error = error;
        response.description = description;
        return response;
    }

    @Test
    public void anyOfRetSuccessOrStatusZeroIsSuccess() {
        // Only data is set here, so status keeps its default, which this test treats as success.
        ResponseBase<String> byStatus = new ResponseBase<>();
        byStatus.data = "trip";
        Recorder recorder = new Recorder();
        recorder.onNext(byStatus);
        assertSame(byStatus, recorder.success);

        // A refusal with ret set to true: status 1 alone would fail, yet the answer still reaches
        // onSuccess, and errors stays at 0 across both answers.
        ResponseBase<String> byRet = refused(null, null);
        byRet.ret = true;
        recorder.onNext(byRet);
        assertSame(byRet, recorder.success);
        assertEquals(0, recorder.errors);
    }

    @Test
    public void refusalGoesToOnErrorAndTellsTheServersReason() {
        Recorder recorder = new Recorder();
        recorder.onNext(refused("permission_deny", null));
        assertNull(recorder.success);
        assertEquals(1, recorder.errors);
        // getTextOfLatestToast returns only the last toast shown, so each refusal is checked right
        // after its own onNext.
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());

        recorder.onNext(refused("login_required", null));
        assertEquals("需要重新登录", ShadowToast.getTextOfLatestToast());

        // This code drops the " __all__: * " marker and the quotes, while form_valid_failed below
        // keeps its description verbatim.
        recorder.onNext(refused("invalid", " __all__: * \"name too long\""));
        assertEquals("name too long", ShadowToast.getTextOfLatestToast());

        recorder.onNext(refused("form_valid_failed", "\"title\" required"));
        assertEquals("\"title\" required", ShadowToast.getTextOfLatestToast());

        // An unknown code with no description falls back to the generic message.
        recorder.onNext(refused("unknown", null));
        assertEquals("出现错误，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
