package com.loopj.android.http;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The legacy screens' request handler: the busy indicator stands for the life of the request, a network failure says
 * so in the user's words, and an answer with another status than 200 shows the server error with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJsonHttpResponseHandlerTest {

    @Test
    public void aRequestShowsItsIndicatorAndReportsFailuresAndServerErrors() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler(screen);

        handler.onStart();
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        handler.onFailure(new IOException("no route"));
        handler.onFinish();
        assertFalse(busy.isShowing());
        assertEquals(screen.getString(R.string.common_net_failed_text), toastText());

        handler.onSuccess(500, new JSONObject("{}"));
        assertEquals(screen.getString(R.string.server_error) + 500, toastText());
    }

    private static String toastText() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }
}
