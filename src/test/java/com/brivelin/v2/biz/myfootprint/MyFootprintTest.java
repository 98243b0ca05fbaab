package com.brivelin.v2.biz.myfootprint;

import static com.brivelin.sixfoot.activity.P14Support.signIn;
import static com.brivelin.sixfoot.activity.P14Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: Mine -> footprints: the album overview lists the user's media; "照片" opens the photo list. */
@RunWith(RobolectricTestRunner.class)
public class MyFootprintTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void theAlbumsOfTheUsersMediaAreListedAndOpenTheirList() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        synchronized (store) {
            ServerStore.Trip trip = store.newTrip(user);
            store.newFootprint(trip, user).setContentType("pic");
            store.newFootprint(trip, user).setContentType("pic");
        }

        // The mine tab's footprint count opens the screen (ProMineFragment -> MyFootprintActivity.start).
        MyFootprintActivity screen = (MyFootprintActivity) Screens.start(
                new Intent(ApplicationProvider.getApplicationContext(), MyFootprintActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("the albums", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder pics = list.findViewHolderForAdapterPosition(1);
        assertEquals("照片", ((TextView) pics.itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("(2)", ((TextView) pics.itemView.findViewById(R.id.tvCount)).getText().toString());

        pics.itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyFootprintWithAllActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pic", next.getStringExtra("k"));
        assertEquals("照片", next.getStringExtra("t"));
    }
}
