/*
 * Stand-in for butterknife.internal.Utils (ButterKnife 8.3-8.5): the view look-ups and casts the
 * Host_ViewBinding binders call.
 */
package butterknife.internal;

import android.view.View;

public final class Utils {

    private Utils() {
        throw new AssertionError("No instances.");
    }

    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            String name;
            try {
                name = source.getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                name = String.valueOf(id);
            }
            throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                    + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional' (methods) annotation.");
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            // The message names the numeric id and both classes, while ButterKnife's names the
            // view's resource entry and points to the cause.
            throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type ("
                    + view.getClass().getName() + " is not a " + cls.getName() + ").", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T castParam(Object value, String from, int fromPosition, String to, int toPosition) {
        return (T) value;
    }
}
