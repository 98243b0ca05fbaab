/*
 * Lets a text view inside a CoordinatorLayout react as an AppBarLayout moves. The nested Behavior,
 * attached by default through the annotation, measures the app bar's rectangle in the parent when
 * the dependency changes and skips repeats of the same top edge. It then tells the view three
 * things: whether the bar's bottom is at or above the view's threshold, whether its top is at
 * zero, and the new top value. The view passes each of these to its one listener, if one is set.
 */
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.ViewGroupUtils;

import com.ads.base.utils.Trace;
import com.google.android.material.appbar.AppBarLayout;

@CoordinatorLayout.DefaultBehavior(FloatingTextView.Behavior.class)
public class FloatingTextView extends AppCompatTextView {

    public static class Behavior extends CoordinatorLayout.Behavior {
        private static final String TAG = "MyBehavior";

        // 用于存放AppBarLayout相对于父容器（这里是CoordinatorLayout）的矩形坐标
        private Rect childRect;
        private int lastTop;

        @Override
        public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,
                                              @NonNull View child, @NonNull View dependency) {
            // The cast assumes this behavior is attached only to a FloatingTextView; any other
            // child type throws ClassCastException.
            return handleDependency(parent, (FloatingTextView) child, dependency);
        }

        public boolean handleDependency(CoordinatorLayout parent, FloatingTextView child, @NonNull View dependency) {
            if (dependency instanceof AppBarLayout) {
                // The rectangle is created on first use and reused by later calls.
                if (childRect == null) {
                    childRect = new Rect();
                }
                // 获取AppBarLayout相对于父容器CoordinatorLayout的矩形坐标
                ViewGroupUtils.getDescendantRect(parent, dependency, childRect);
                // Only a change in the app bar's top edge triggers notifications; a first report
                // with top 0 matches the initial lastTop of 0 and sends nothing.
                if (lastTop == childRect.top) {
                    return false;
                }
                lastTop = childRect.top;
                Trace.debug(TAG, "bottom: " + childRect.bottom + " ，top: " + childRect.top + " , mThreshold: " + child.threshold);
                // Example: with a threshold of 120, a bottom of 100 reports true and a bottom of
                // 150 reports false.
                child.notifyAtBottom(childRect.bottom <= child.threshold);
                child.notifyAtTop(childRect.top == 0);
                // The value passed is the bar's absolute top position, not the change since the
                // last report.
                child.notifyOffsetChanged(lastTop);
            }
            // Returns false because this behavior never moves or resizes the child itself.
            return false;
        }
    }

    private FloatingTextViewListener listener;

    public void notifyAtTop(boolean top) {
        if (listener != null) listener.onTopChanged(top);
    }

    public void notifyAtBottom(boolean bottom) {
        if (listener != null) listener.onBottomChanged(bottom);
    }

    public void notifyOffsetChanged(int dy) {
        if (listener != null) listener.onOffsetChanged(dy);
    }

    /**
     * Stays 0 until setThreshold is called.
     */
    private int threshold;

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setListener(FloatingTextViewListener listener) {
        this.listener = listener;
    }

    public interface FloatingTextViewListener {
        void onTopChanged(boolean on);

        void onBottomChanged(boolean on);

        void onOffsetChanged(int dy);
    }

    public FloatingTextView(Context context) {
        super(context);
    }

    public FloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
