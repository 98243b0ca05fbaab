/*
 * Signs in against a test server started once for the class, stores the user's footprints there,
 * then drives the footprint screens the way a user would. The first test follows the photo album
 * from the overview into its list and deletes one photo, checking both the list and the server's
 * store. The second stores two photos with places and taps one place's marker on the map. The
 * third checks that destroying a second instance of the screen leaves the first instance's album
 * request running.
 */
package com.brivelin.v2.biz.myfootprint;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.AccountRoutes;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.obverio.maps.applib.utils.source.MapSourceUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velrolor.osm.util.GeoPoint;
import com.obverio.maps.applib.view.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mine -> footprints: the album overview lists the user's media; "照片" opens the photo list, where picked photos are deleted. */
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
            // Both photos hang on one trip of the user, and content type "pic" is what the 照片
            // album counts.
            ServerStore.Trip trip = store.newTrip(user);
            store.newFootprint(trip, user).setContentType("pic");
            store.newFootprint(trip, user).setContentType("pic");
        }

        // The mine tab's footprint count opens the screen (ProMineFragment -> MyFootprintActivity.start).
        MyFootprintActivity screen = (MyFootprintActivity) Screens.start(
                new Intent(ApplicationProvider.getApplicationContext(), MyFootprintActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("the albums", () -> list.getAdapter().getItemCount() == 2);
        // RecyclerView binds view holders only after measure and layout; without these,
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the photo album, which counts the two pictures.
        RecyclerView.ViewHolder pics = list.findViewHolderForAdapterPosition(1);
        assertEquals("照片", ((TextView) pics.itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("(2)", ((TextView) pics.itemView.findViewById(R.id.tvCount)).getText().toString());

        pics.itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyFootprintWithAllActivity.class.getName(), next.getComponent().getClassName());
        // The list screen gets the content type as "k" and the album title as "t".
        assertEquals("pic", next.getStringExtra("k"));
        assertEquals("照片", next.getStringExtra("t"));

        // 照片: the toolbar's 选择, the first photo picked, 删除 and OK: it leaves the list and the server.
        MyFootprintWithAllActivity photos = (MyFootprintWithAllActivity) Screens.start(next);
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        waitFor("the photos", () -> grid.getAdapter().getItemCount() == 2);
        // 选择 puts the grid into picking mode before the first cell is tapped.
        Screens.tap(photos, "选择");
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The delete button's text counts the picked photos. button1 is the framework id of an
        // AlertDialog's positive button, so the next tap confirms the deletion.
        Screens.tap(photos, "删除(1)");
        Screens.tap(photos, "button1");
        // The grid drops to one photo, and the store check below shows the deletion reached the
        // server.
        waitFor("the deletion", () -> grid.getAdapter().getItemCount() == 1);
        synchronized (store) {
            // Only the footprints owned by this user are counted.
            assertEquals(1, store.getFootprints().values().stream().filter(f -> f.getOwnerId() == user.getId()).count());
        }
    }

    /** Map: the 地点 album shows the user's places on a map; tapping a place opens its albums. */
    @Test
    public void thePlacesAlbumMapsTheUsersPlacesAndATapOpensOne() throws Exception {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        // The map sources as the app keeps them after fetching the official list (its start does this).
        MapSourceUtils.Companion.getInstance().saveOfficialMaps(ApplicationProvider.getApplicationContext(), new JSONArray().put(new JSONObject()
                .put("id", "googlemap").put("PROJECTION", 1).put("ZOOM_MINLEVEL", 1).put("ZOOM_MAXLEVEL", 18).put("baseurl", "http://127.0.0.1:9/tiles/googlemap/").put("IMAGE_FILENAMEENDING", ".png")));
        // A photo of each place (the marker shows it).
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // One solid 60×60 PNG serves as the image of both places.
        photo.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (store) {
            // Stored in the server's public bucket; a footprint names its media as bucket/object.
            store.putObject(AccountRoutes.PUBLIC_BUCKET, "hill.png", png.toByteArray(), "image/png");
            store.putObject(AccountRoutes.PUBLIC_BUCKET, "wall.png", png.toByteArray(), "image/png");
            ServerStore.Trip trip = store.newTrip(user);
            ServerStore.Footprint hill = store.newFootprint(trip, user);
            hill.setMediaObject(AccountRoutes.PUBLIC_BUCKET + "/hill.png");
            hill.setContentType("pic");
            hill.setPlaceName("香山");
            hill.setLatitude(39.99);
            hill.setLongitude(116.19);
            ServerStore.Footprint wall = store.newFootprint(trip, user);
            wall.setContentType("pic");
            wall.setMediaObject(AccountRoutes.PUBLIC_BUCKET + "/wall.png");
            // 八达岭 at 40.36, 116.02 is the place tapped below.
            wall.setPlaceName("八达岭");
            wall.setLatitude(40.36);
            wall.setLongitude(116.02);
        }
        MyFootprintActivity screen = (MyFootprintActivity) Screens.start(
                new Intent(ApplicationProvider.getApplicationContext(), MyFootprintActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // With places, the overview has three albums. 地点 is at position 2 and counts both
        // footprints.
        waitFor("the albums", () -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder places = list.findViewHolderForAdapterPosition(2);
        assertEquals("地点", ((TextView) places.itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("(2)", ((TextView) places.itemView.findViewById(R.id.tvCount)).getText().toString());

        places.itemView.performClick();
        Activity map = Screens.followStarted(screen);
        assertEquals(MyFootprintRegionActivity.class, map.getClass());
        MapView mapView = map.findViewById(R.id.mapView);
        // An exact 1080×1080 measure and layout give the map a size, so it can project coordinates
        // and draw.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1080);
        // The places arrive from the server and the map draws their markers; the user taps 八达岭's.
        Bitmap frame = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        Intent[] place = new Intent[1];
        // Repeats until a screen starts. Each try draws a frame so the markers exist, projects
        // 八达岭's position to pixels and taps 5 px above that point.
        waitFor("a tap on the place's marker to open it", () -> {
            mapView.draw(new Canvas(frame));
            // GeoPoint takes microdegrees, so 40360000 and 116020000 are 40.36° and 116.02°, the
            // wall footprint's coordinates.
            Point at = mapView.getTileView().getProjection().toPixels(new GeoPoint(40360000, 116020000), mapView.getTileView().getBearing(), null);
            long now = SystemClock.uptimeMillis();
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
            // Down and up at one spot, 50 ms apart, make a tap rather than a drag.
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
            // 400 ms of looper time lets the tap's handling start the next screen.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            // The intent is kept in place[0] for the assertions after the wait.
            return (place[0] = shadowOf(map).getNextStartedActivity()) != null;
        });
        assertEquals(MyFootprintWithTagActivity.class.getName(), place[0].getComponent().getClassName());
        // The place screen receives its place name as "r".
        assertEquals("八达岭", place[0].getStringExtra("r"));
    }

    /** Another screen closing leaves this screen's request to load its albums running. */
    @Test
    public void closingAnotherScreenLeavesThisScreensRequestAlone() {
        signIn(server.getStore(), "walker");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyFootprintActivity.class);
        MyFootprintActivity screen = (MyFootprintActivity) Screens.start(intent);
        // The last call the screen queued is its request for the albums.
        retrofit2.Call<?> load = screen.callList.get(screen.callList.size() - 1);
        // A second instance of the same screen is set up and destroyed at once.
        Robolectric.buildActivity(MyFootprintActivity.class, intent).setup().destroy();
        assertFalse(load.isCanceled());
    }
}
