package butterknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ButterKnife.bind/inject find and run a host's own generated binder of each generation the app
 * holds (4.x $$ViewInjector, 7.x and 8.0 $$ViewBinder, 8.4 _ViewBinding), also for a subclass of
 * the host, and undo it again. No app screen compiles yet, so the hosts are small ones here.
 */
@RunWith(RobolectricTestRunner.class)
public class ButterKnifeBindTest {

    static final int TITLE = 0x7f0a0001;

    static class Host {
        TextView title;
        int clicks;

        void onTitle() {
            clicks++;
        }
    }

    static class Host4 extends Host {
    }

    static class Host4$$ViewInjector {
        public static void inject(ButterKnife.Finder finder, final Host4 target, Object source) {
            View view = finder.findById(source, TITLE);
            if (view == null) throw new IllegalStateException("Required view 'title' was not found.");
            target.title = (TextView) view;
        }

        public static void reset(Host4 target) {
            target.title = null;
        }
    }

    static class Host7 extends Host {
    }

    static class Host7$$ViewBinder<T extends Host7> implements ButterKnife.ViewBinder<T> {
        @Override
        public void bind(ButterKnife.Finder finder, final T target, Object source) {
            View view = finder.findRequiredView(source, TITLE, "field 'title' and method 'onTitle'");
            target.title = finder.castView(view, TITLE, "field 'title'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTitle();
                }
            });
        }

        @Override
        public void unbind(T target) {
            target.title = null;
        }
    }

    static class Host80 extends Host {
    }

    static class Host80$$ViewBinder<T extends Host80> implements butterknife.internal.ViewBinder<T> {
        @Override
        public Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
            target.title = finder.castView(finder.findRequiredView(source, TITLE, "field 'title'"), TITLE, "field 'title'");
            return () -> target.title = null;
        }
    }

    static class Host85 extends Host {
    }

    static class SubHost85 extends Host85 {
    }

    static class Host85_ViewBinding<T extends Host85> implements Unbinder {
        private T target;

        public Host85_ViewBinding(T target, View source) {
            this.target = target;
            target.title = Utils.findRequiredViewAsType(source, TITLE, "field 'title'", TextView.class);
        }

        @Override
        public void unbind() {
            target.title = null;
            target = null;
        }
    }

    /** The views sit in a shown activity, as a screen's do. */
    private static FrameLayout layout(boolean withTitle) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Context context = activity;
        if (withTitle) {
            TextView title = new TextView(context);
            title.setId(TITLE);
            root.addView(title);
        }
        return root;
    }

    @Test
    public void eachGenerationBindsItsHostAndUndoesIt() {
        FrameLayout root = layout(true);
        View title = root.findViewById(TITLE);

        Host4 host4 = new Host4();
        ButterKnife.inject(host4, root);
        assertSame(title, host4.title);
        ButterKnife.reset(host4);
        assertNull(host4.title);

        Host7 host7 = new Host7();
        ButterKnife.bind(host7, root);
        assertSame(title, host7.title);
        title.performClick();
        title.performClick();
        assertEquals("a second tap before the main thread moves on is dropped", 1, host7.clicks);
        shadowOf(Looper.getMainLooper()).idle();
        title.performClick();
        assertEquals(2, host7.clicks);
        ButterKnife.unbind(host7);
        assertNull(host7.title);

        Host80 host80 = new Host80();
        Unbinder unbinder80 = ButterKnife.bind(host80, root);
        assertSame(title, host80.title);
        unbinder80.unbind();
        assertNull(host80.title);

        SubHost85 sub = new SubHost85();
        Unbinder unbinder85 = ButterKnife.bind(sub, root);
        assertSame("a subclass uses its superclass's binder", title, sub.title);
        unbinder85.unbind();
        assertNull(sub.title);

        assertSame(Unbinder.EMPTY, ButterKnife.bind(new Host(), root));
    }

    @Test
    public void aMissingRequiredViewFailsTheBinding() {
        try {
            ButterKnife.bind(new Host85(), layout(false));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(true, expected.getMessage().contains("field 'title'"));
        }
    }
}
