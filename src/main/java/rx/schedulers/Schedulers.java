package rx.schedulers;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.e.d.i;
import rx.plugins.RxJavaPlugins;

/**
 * Static factory methods for creating Schedulers.
 *
 */
public final class Schedulers {
    private final Scheduler computationScheduler;
    private final Scheduler ioScheduler;
    private final Scheduler newThreadScheduler;

    private static final Schedulers INSTANCE = new Schedulers();

    private Schedulers() {
        Scheduler c = RxJavaPlugins.getInstance().getSchedulersHook().getComputationScheduler();
        if (c != null) {
            computationScheduler = c;
        } else {
            computationScheduler = new rx.e.c.a_2();
        }
        Scheduler io = RxJavaPlugins.getInstance().getSchedulersHook().getIOScheduler();
        if (io != null) {
            ioScheduler = io;
        } else {
            ioScheduler = new a_2();
        }
        Scheduler n = RxJavaPlugins.getInstance().getSchedulersHook().getNewThreadScheduler();
        if (n != null) {
            newThreadScheduler = n;
        } else {
            newThreadScheduler = NewThreadScheduler.instance();
        }
    }

    /**
     * Returns the shared {@link ImmediateScheduler}.
     */
    public static Scheduler immediate() {
        return ImmediateScheduler.instance();
    }

    /**
     * Returns the shared {@link TrampolineScheduler}.
     */
    public static Scheduler trampoline() {
        return TrampolineScheduler.instance();
    }

    /**
     * Returns the new-thread scheduler; one supplied by the plugin hook takes precedence over the default.
     */
    public static Scheduler newThread() {
        return INSTANCE.newThreadScheduler;
    }

    /**
     * Returns the computation scheduler; one supplied by the plugin hook takes precedence over the default.
     */
    public static Scheduler computation() {
        return INSTANCE.computationScheduler;
    }

    /**
     * Returns the IO scheduler; one supplied by the plugin hook takes precedence over the default.
     */
    public static Scheduler io() {
        return INSTANCE.ioScheduler;
    }

    /**
     * Creates a new {@link TestScheduler}.
     *
     * @return a new instance of the test scheduler
     */
    public static TestScheduler test() {
        return new TestScheduler();
    }

    /**
     * Wraps the given {@code Executor} as a {@code Scheduler} instance.
     *
     * @param executor
     *            the executor to wrap
     * @return a scheduler wrapping the executor
     */
    public static Scheduler from(Executor executor) {
        return new ExecutorScheduler(executor);
    }

    /**
     * Counterpart of {@link #shutdown()}, applied to the same schedulers and shared pools.
     */
    static void reset() {
        Schedulers s = Schedulers.INSTANCE;
        synchronized (s) {
            if (s.computationScheduler instanceof rx.e.c.e_2) {
                ((rx.e.c.e_2) s.computationScheduler).a();
            }
            if (s.ioScheduler instanceof rx.e.c.e_2) {
                ((rx.e.c.e_2) s.ioScheduler).a();
            }
            if (s.newThreadScheduler instanceof rx.e.c.e_2) {
                ((rx.e.c.e_2) s.newThreadScheduler).a();
            }
            rx.e.c.b_2.a.a();
            i.d.a();
            i.e.a();
        }
    }

    public static void shutdown() {
        Schedulers s = Schedulers.INSTANCE;
        synchronized (s) {
            if (s.computationScheduler instanceof rx.e.c.e_2) {
                ((rx.e.c.e_2) s.computationScheduler).b();
            }
            if (s.ioScheduler instanceof rx.e.c.e_2) {
                ((rx.e.c.e_2) s.ioScheduler).b();
            }
            if (s.newThreadScheduler instanceof rx.e.c.e_2) {
                ((rx.e.c.e_2) s.newThreadScheduler).b();
            }
            rx.e.c.b_2.a.b();
            i.d.b();
            i.e.b();
        }
    }
}
