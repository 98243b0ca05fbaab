package com.belvivex.circlelib.module.detail;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belvivex.circlelib.model.CircleTargetOther;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.server.CircleRoutes;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.v3.router.RouterHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circles: a circle's page opened from its link shows the circle and its members from the server. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    /**
     * Every call creates a new admin user and new member users, so no two tests share a circle.
     * needApply is passed through as given; the tests use 0 and 1.
     */
    private static CircleRoutes.Circle circle(ServerStore store, String name, int needApply, String... memberNames) {
        synchronized (store) {
            ServerStore.User admin = store.createUser("领队老王");
            CircleRoutes.Circle circle = CircleRoutes.data(store).newCircle(admin.getId(), store.now());
            circle.setName(name);
            circle.setNeedApply(needApply);
            for (String member : memberNames) {
                circle.getMembers().put(store.createUser(member).getId(), CircleRoutes.MEMBER);
            }
            return circle;
        }
    }

    /** The circle page as a sixfoot:// community link opens it (RouterHelper), loaded from the server. */
    private static Activity openFromLink(Application app, CircleRoutes.Circle circle) {
        RouterHelper.open(app, "sixfoot://com.brivelin.sixfoot/mobile/community/" + circle.getId(), Collections.emptyMap());
        Activity detail = Screens.start(shadowOf(app).getNextStartedActivity());
        // Waits because the page fills in from the server asynchronously.
        LegacyScreenSupport.waitFor("the circle's name", () -> Screens.texts(detail.getWindow().getDecorView()).contains(circle.getName()));
        return detail;
    }

    @Test
    public void aCircleOpenedFromItsLinkShowsItsNameAndMembers() {
        ServerStore store = server.getStore();
        CircleRoutes.Circle circle = circle(store, "西山徒步圈", 0, "山猫", "溪流");
        LegacyScreenSupport.signIn(store, "walker");
        Application app = ApplicationProvider.getApplicationContext();

        Activity detail = openFromLink(app, circle);
        List<String> texts = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("领队老王"));
        // The test expects the count 3 and three avatars: the two members put in the map plus
        // 领队老王.
        assertTrue(texts.toString(), texts.contains("3"));
        assertTrue(texts.toString(), texts.contains("加入圈子"));
        RecyclerView avatars = detail.findViewById(com.belvivex.circlelib.R.id.recycle_member);
        assertEquals(3, avatars.getAdapter().getItemCount());

        // The member row opens the member list with every member's name.
        Screens.tap(detail, "ll_member");
        Activity members = Screens.followStarted(detail);
        assertEquals(com.belvivex.circlelib.module.member.CircleMemberActivity.class, members.getClass());
        LegacyScreenSupport.waitFor("the members' names", () -> {
            List<String> shown = Screens.texts(members.getWindow().getDecorView());
            return shown.contains("领队老王") && shown.contains("山猫") && shown.contains("溪流");
        });
    }

    @Test
    public void joiningACircleThatTakesApplicationsOnlyApplies() {
        ServerStore store = server.getStore();
        CircleRoutes.Circle circle = circle(store, "雪山俱乐部", 1, "山猫");
        // The viewer is a new user who is neither admin nor member, so tapping join is a fresh
        // request.
        ServerStore.User viewer = LegacyScreenSupport.signIn(store, "climber");
        Application app = ApplicationProvider.getApplicationContext();
        Activity detail = openFromLink(app, circle);

        Screens.tap(detail, "ll_join_circle");
        // Checks the store itself, under its lock, because the request reaches the server
        // asynchronously.
        LegacyScreenSupport.waitFor("the application stored", () -> {
            synchronized (store) {
                return circle.getApplications().containsKey(viewer.getId());
            }
        });
        synchronized (store) {
            // Applying must not add the viewer to the members, and the button still reads 加入圈子
            // afterwards.
            assertFalse(circle.getMembers().containsKey(viewer.getId()));
        }
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("加入圈子"));
    }

    /** The administrator removes a member who has just left: the server refuses, and the wait dialog closes again. */
    @Test
    public void aRemovalTheServerRefusesClosesTheWaitDialog() {
        ServerStore store = server.getStore();
        ServerStore.User admin = LegacyScreenSupport.signIn(store, "leader");
        CircleRoutes.Circle circle;
        long memberId;
        synchronized (store) {
            circle = CircleRoutes.data(store).newCircle(admin.getId(), store.now());
            circle.setName("溪谷徒步圈");
            memberId = store.createUser("山猫").getId();
            circle.getMembers().put(memberId, CircleRoutes.MEMBER);
        }
        Application app = ApplicationProvider.getApplicationContext();
        Activity detail = openFromLink(app, circle);

        Screens.tap(detail, "ll_member");
        Activity members = Screens.followStarted(detail);
        LegacyScreenSupport.waitFor("the member's row", () -> Screens.texts(members.getWindow().getDecorView()).contains("山猫"));
        // The member is removed from the store only after the row is shown. The list still has the
        // row, but the server no longer knows the member and refuses the removal.
        synchronized (store) {
            circle.getMembers().remove(memberId);
        }

        Screens.tap(members, "tv_remove");
        // The latest dialog is the wait dialog; the check passes only once it is dismissed after
        // the refused request.
        LegacyScreenSupport.waitFor("the wait dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The row stays because the removal failed.
        assertTrue(Screens.texts(members.getWindow().getDecorView()).contains("山猫"));
    }

    /** A trip row of a circle's list binds, and its more button hands the row to the listener. */
    @Test
    public void aTripRowsMoreButtonReportsItsRow() {
        // A plain activity only hosts the adapter, which is driven directly without a
        // RecyclerView.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CircleTargetOther row = new CircleTargetOther();
        row.id = 42;
        row.data_type = 3;
        CircleTargetOther.TargetDataBean data = new CircleTargetOther.TargetDataBean();
        data.title = "百望山";
        data.extend = new CircleTargetOther.TargetDataBean.ExtendBean();
        data.extend.creator = new CircleTargetOther.TargetDataBean.ExtendBean.CreatorBean();
        row.target_data = Collections.singletonList(data);
        // A one-element array so the lambda can write the reported id.
        long[] operated = {0};
        CircleTargetAdapter adapter = new CircleTargetAdapter(host);
        adapter.setOnItemOperationListener((id, top, type) -> operated[0] = id);
        adapter.setList(Collections.singletonList(row));

        // Creating and binding by hand, with view type 0 and a bare FrameLayout parent, does what
        // a RecyclerView would do for row 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(com.belvivex.circlelib.R.id.iv_more).performClick();
        // The listener receives (id, top, type); only the id, 42, is checked.
        assertEquals(42, operated[0]);
    }
}
