/*
 * Stand-in for com.jakewharton:butterknife (ButterKnife), which serves one binder generation per
 * version while this app holds four. bind/inject find the host's own generated binder by name,
 * walking up the host's superclasses (Host_ViewBinding, Host$$ViewBinder of 7.x or 8.0,
 * Host$$ViewInjector of 4.x), and run it; unbind/reset undo it. Finder looks views up in an
 * activity, a view or a dialog, as the binders ask.
 */
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ButterKnife {

    private ButterKnife() {
        throw new AssertionError("No instances.");
    }

    /** Looks views up in one kind of source (the 4.x and 7.x binders get one). */
    public enum Finder {
        VIEW {
            @Override
            public View findById(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            public View findById(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        },
        DIALOG {
            @Override
            public View findById(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }
        };

        public abstract View findById(Object source, int id);

        public View findRequiredView(Object source, int id, String who) {
            View view = findById(source, id);
            if (view == null) throw missing(source, id, who);
            return view;
        }

        public View findOptionalView(Object source, int id, String who) {
            return findById(source, id);
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castParam(Object value, String from, int fromPosition, String to, int toPosition) {
            return (T) value;
        }

        static Finder of(Object source) {
            return source instanceof Activity ? ACTIVITY : source instanceof Dialog ? DIALOG : VIEW;
        }
    }

    /** The binder of the 7.x generation (Host$$ViewBinder implements it). */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    static IllegalStateException missing(Object source, int id, String who) {
        String name;
        try {
            View any = source instanceof View ? (View) source : null;
            android.content.Context context = any != null ? any.getContext()
                    : source instanceof Activity ? (Activity) source : ((Dialog) source).getContext();
            name = context.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            name = String.valueOf(id);
        }
        return new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional' (methods) annotation.");
    }

    // ---------------------------------------------------------------- binding

    public static Unbinder bind(Activity target) {
        return bind(target, (Object) target);
    }

    public static Unbinder bind(View target) {
        return bind(target, (Object) target);
    }

    public static Unbinder bind(Dialog target) {
        return bind(target, (Object) target);
    }

    public static Unbinder bind(Object target, Activity source) {
        return bind(target, (Object) source);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, (Object) source);
    }

    public static Unbinder bind(Object target, Dialog source) {
        return bind(target, (Object) source);
    }

    public static void inject(Activity target) {
        bind(target, (Object) target);
    }

    public static void inject(View target) {
        bind(target, (Object) target);
    }

    public static void inject(Dialog target) {
        bind(target, (Object) target);
    }

    public static void inject(Object target, Activity source) {
        bind(target, (Object) source);
    }

    public static void inject(Object target, View source) {
        bind(target, (Object) source);
    }

    public static void inject(Object target, Dialog source) {
        bind(target, (Object) source);
    }

    /** 4.x: clears the fields the host's $$ViewInjector set. */
    public static void reset(Object target) {
        Class<?> injector = binderClass(target.getClass(), "$$ViewInjector");
        if (injector == null) return;
        invoke(staticMethod(injector, "reset", 1), null, target);
    }

    /** 7.x: clears the fields the host's $$ViewBinder set. */
    @SuppressWarnings("unchecked")
    public static void unbind(Object target) {
        Class<?> binder = binderClass(target.getClass(), "$$ViewBinder");
        if (binder == null) return;
        // A new binder instance is made for each unbind, where ButterKnife 7 reuses the binder it
        // cached for the class at bind time.
        Object instance = newInstance(binder);
        if (instance instanceof ViewBinder) ((ViewBinder<Object>) instance).unbind(target);
    }

    @SuppressWarnings("unchecked")
    private static Unbinder bind(final Object target, Object source) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            Class<?> binding = load(c, "_ViewBinding");
            if (binding != null) return (Unbinder) construct(binding, target, viewOf(source));
            Class<?> binder = load(c, "$$ViewBinder");
            if (binder != null) {
                Object instance = newInstance(binder);
                if (instance instanceof butterknife.internal.ViewBinder) {
                    return ((butterknife.internal.ViewBinder<Object>) instance)
                            .bind(butterknife.internal.Finder.of(source), target, source);
                }
                final ViewBinder<Object> old = (ViewBinder<Object>) instance;
                old.bind(Finder.of(source), target, source);
                return () -> old.unbind(target);
            }
            final Class<?> injector = load(c, "$$ViewInjector");
            if (injector != null) {
                invoke(staticMethod(injector, "inject", 3), null, Finder.of(source), target, source);
                return () -> invoke(staticMethod(injector, "reset", 1), null, target);
            }
        }
        return Unbinder.EMPTY;
    }

    private static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static Class<?> binderClass(Class<?> type, String suffix) {
        for (Class<?> c = type; c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            Class<?> found = load(c, suffix);
            if (found != null) return found;
        }
        return null;
    }

    private static Class<?> load(Class<?> host, String suffix) {
        try {
            return Class.forName(host.getName() + suffix, true, host.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static View viewOf(Object source) {
        if (source instanceof View) return (View) source;
        if (source instanceof Activity) return ((Activity) source).getWindow().getDecorView();
        return ((Dialog) source).getWindow().getDecorView();
    }

    private static Object construct(Class<?> binding, Object target, View source) {
        for (Constructor<?> ctor : binding.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length == 2 && types[0].isInstance(target) && types[1] == View.class) {
                ctor.setAccessible(true);
                try {
                    return ctor.newInstance(target, source);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to invoke " + ctor, e);
                }
            }
        }
        throw new RuntimeException("Unable to find binding constructor for " + binding.getName());
    }

    private static Object newInstance(Class<?> binder) {
        try {
            Constructor<?> ctor = binder.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create binder for " + binder.getName(), e);
        }
    }

    private static Method staticMethod(Class<?> type, String name, int arity) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == arity) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new RuntimeException("No " + name + " method in " + type.getName());
    }

    private static void invoke(Method method, Object receiver, Object... args) {
        try {
            method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to invoke " + method, e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) return (RuntimeException) cause;
        if (cause instanceof Error) throw (Error) cause;
        return new RuntimeException(cause);
    }
}
