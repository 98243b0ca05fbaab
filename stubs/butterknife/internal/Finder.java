/*
 * Stand-in for butterknife.internal.Finder (ButterKnife 8.0/8.1): looks views up in an activity, a
 * view or a dialog for the 8.0 Host$$ViewBinder binders.
 */
package butterknife.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public enum Finder {
    VIEW {
        @Override
        public View findOptionalView(Object source, int id, String who) {
            return ((View) source).findViewById(id);
        }
    },
    ACTIVITY {
        @Override
        public View findOptionalView(Object source, int id, String who) {
            return ((Activity) source).findViewById(id);
        }
    },
    DIALOG {
        @Override
        public View findOptionalView(Object source, int id, String who) {
            return ((Dialog) source).findViewById(id);
        }
    };

    public abstract View findOptionalView(Object source, int id, String who);

    public View findRequiredView(Object source, int id, String who) {
        View view = findOptionalView(source, id, who);
        if (view == null) {
            // This message gives only the numeric id, while ButterKnife's also names the resource
            // entry of the missing view.
            throw new IllegalStateException("Required view with ID " + id + " for " + who
                    + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional' (methods) annotation.");
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T> T castView(View view, int id, String who) {
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public <T> T castParam(Object value, String from, int fromPosition, String to, int toPosition) {
        return (T) value;
    }

    public static Finder of(Object source) {
        return source instanceof Activity ? ACTIVITY : source instanceof Dialog ? DIALOG : VIEW;
    }
}
