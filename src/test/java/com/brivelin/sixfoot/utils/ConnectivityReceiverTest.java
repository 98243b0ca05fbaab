/*
 * Calls ConnectivityReceiver.onReceive directly with hand-built intents instead of sending
 * broadcasts. The feedback test seeds the file in MyConstants.feedbackLogDir and counts the server
 * store's feedbacks first. It then delivers a disconnected and then a connected
 * CONNECTIVITY_ACTION intent and compares the count after each. The WiFi test turns WiFi off on
 * the shadowed WifiManager and reads the stop request that Robolectric records.
 */
package com.brivelin.sixfoot.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.common.MyConstants;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback written while offline (ConfigFeedback appends it to feedback.six) is sent when the phone is
 * connected again: the connectivity broadcast reaches ConnectivityReceiver, the report goes to the feedback
 * form of the server, and the file is removed once the server accepts it. A broadcast of a lost connection
 * sends nothing. WiFi switched off stops the legacy tile download service.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void feedbackKeptOfflineIsSentWhenTheNetworkComesBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File dir = new File(MyConstants.feedbackLogDir);
        dir.mkdirs();
        File file = new File(dir, "feedback.six");
        // The file is opened in append mode, so any lines already in it stay and the message is
        // added at the end.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.append("轨迹保存后地图不显示\n");
        }
        // The count is taken first because the server is shared by the class; the test checks for
        // one more feedback, not for an exact total.
        int before;
        synchronized (server.getStore()) {
            before = server.getStore().getFeedbacks().size();
        }

        // Network info in the DISCONNECTED state must leave both the count and the file as they
        // were.
        new ConnectivityReceiver().onReceive(app, connectivity(false));
        synchronized (server.getStore()) {
            assertEquals(before, server.getStore().getFeedbacks().size());
        }
        assertTrue(file.exists());

        new ConnectivityReceiver().onReceive(app, connectivity(true));
        // The test waits on the file rather than the store, because the file is removed only after
        // the server has accepted the report.
        LegacyScreenSupport.waitFor("the stored feedback sent and its file removed", () -> !file.exists());
        Map<String, String> sent;
        synchronized (server.getStore()) {
            assertEquals(before + 1, server.getStore().getFeedbacks().size());
            // The new entry is the one at the old count, appended last.
            sent = server.getStore().getFeedbacks().get(before);
        }
        assertEquals("android", sent.get("feedback_type"));
        // The report's message must contain the seeded line; the actual message is shown if the
        // assert fails.
        assertTrue(sent.get("message"), sent.get("message").contains("轨迹保存后地图不显示"));
    }

    @Test
    public void wifiSwitchedOffStopsTheTileDownload() {
        Application app = ApplicationProvider.getApplicationContext();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        // The intent carries no WiFi state extra; the disabled state is set on the WifiManager
        // beforehand.
        new ConnectivityReceiver().onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals("com.brivelin.sixfoot.utils.DownloadProgress", stopped.getAction());
        // The stop intent is made explicit with the app's package.
        assertEquals(app.getPackageName(), stopped.getPackage());
    }

    /**
     * Builds a CONNECTIVITY_ACTION intent that carries a WiFi NetworkInfo under "networkInfo",
     * either connected or disconnected in both its detailed and its simple state.
     */
    private static Intent connectivity(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info);
    }
}
