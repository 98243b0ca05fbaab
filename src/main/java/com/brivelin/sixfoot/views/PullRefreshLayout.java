/*
 * Turns a downward pull on a scrollable child into a refresh request. Touches are intercepted only
 * while the child sits at its top and no refresh is running. Once a drag passes the touch slop,
 * onTouchEvent moves the child down through offsetTargetBy along a damped curve and shows an
 * ImageView whose drawable follows the pull progress. On release past the trigger distance the
 * content animates to the refresh position; otherwise it animates back to zero. targetTop and
 * startOffset are shared by layout, drag handling and setAnimationProgress, so the child keeps its
 * offset across relayouts.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

public class PullRefreshLayout extends ViewGroup {
    private static final int INVALID_POINTER = -1;
    /**
     * Half of the finger travel becomes content travel: a 100 px pull moves the content 50 px
     * before any tension is applied.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * Converted once in the constructor; at a density of 2 this gives 128 px, which serves as both
     * the trigger distance and the drag distance.
     */
    private static final int REFRESH_HEIGHT_DP = 64;
    private static final float INTERPOLATOR_FACTOR = 2f;
    View target;
    ImageView refreshView;
    RefreshDrawable refreshDrawable;
    boolean refreshing;
    /**
     * the margin top of target which should offset when moving
     */
    int targetTop;
    /**
     * Scales the drag curve in onTouchEvent and is the offset returned by getFinalOffset; it
     * starts equal to refreshTriggerPx and nothing in this class changes it.
     */
    int totalDragDistance;
    /**
     * target top at the moment the current animation started
     */
    int startOffset;
    /**
     * Written only by setRefreshingWithNotify; it is true when a finger release started the
     * refresh, and false when setRefreshing did.
     */
    boolean notifyListener;
    OnRefreshListener onRefreshListener;
    private int touchSlop;
    private int animationDuration;
    private int refreshTriggerPx;
    private boolean isBeingDragged;
    /**
     * Pointer id whose Y drives the drag; it is INVALID_POINTER after up or cancel, and
     * onSecondaryPointerUp reassigns it when that finger lifts.
     */
    private int activePointerId;
    private float initialMotionY;
    /**
     * Set by disable and never cleared in this class, so pulls stop being intercepted for good.
     */
    private boolean isDisabled;
    /**
     * Each animation object is reused for every run and is reset before each start; both
     * animations and both listeners receive this layout at construction.
     */
    private final Animation animateToStartAnim = new PullMoveAnimation(this);
    private final Animation animateToRefreshAnim = new LayoutOffsetAnimation(this);
    private Animation.AnimationListener refreshAnimListener = new LayoutRefreshAnimationListener(this);
    private Animation.AnimationListener resetAnimListener = new LayoutResetAnimationListener(this);
    private Interpolator interpolator = new DecelerateInterpolator(INTERPOLATOR_FACTOR);

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        refreshTriggerPx = dpToPx(REFRESH_HEIGHT_DP);
        totalDragDistance = refreshTriggerPx;
        // The indicator is added as a child but stays GONE until the first drag move makes it
        // visible.
        refreshView = new ImageView(context);
        initRefreshView();
        refreshView.setVisibility(GONE);
        addView(refreshView);
        // A ViewGroup skips its own drawing by default; turning that off and enabling child
        // drawing order let the indicator, moved to the front in offsetTargetBy, draw above the
        // content.
        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    public void setColorSchemeColors(int[] colorSchemeColors) {
        refreshDrawable.setColorSchemeColors(colorSchemeColors);
    }

    public void disable() {
        this.isDisabled = true;
    }

    public void initRefreshView() {
        // When this runs from the constructor, refreshing is still false, so the call returns at
        // once and never reaches refreshDrawable, which is only created on the next line.
        setRefreshing(false);
        refreshDrawable = new ProgressCircleDrawable(getContext(), this);
        refreshView.setImageDrawable(refreshDrawable);
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    /**
     * Where the content rests while refreshing (the refresh animation moves it there): the indicator
     * sizes itself to it.
     */
    public int getFinalOffset() {
        return totalDragDistance;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ensureTarget();
        if (target == null) {
            return;
        }
        // Both children get the padded-in size exactly, so the content is as large as this layout
        // and the indicator covers the same area.
        int widthPadding = getPaddingRight() + getPaddingLeft();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        int width = getMeasuredWidth() - widthPadding;
        int height = getMeasuredHeight() - heightPadding;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        target.measure(widthSpec, heightSpec);
        refreshView.measure(widthSpec, heightSpec);
    }

    /**
     * Picks the content view lazily: the last child that is not the indicator wins. Once target is
     * set it is never rechecked, so a child added later is not picked up.
     */
    private void ensureTarget() {
        if (target != null) {
            return;
        }
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView) {
                    target = child;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A pull can start only if the layout is enabled, the child is already at its top, no
        // refresh is running and the layout is not disabled. Otherwise every event passes to the
        // child.
        if (isEnabled() && !canChildScrollUp() && !canChildScrollUpLegacy() && !refreshing && !isDisabled) {
            final int action = MotionEventCompat.getActionMasked(ev);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A zero offset still brings the indicator to the front and re-reads targetTop
                    // from the child's actual top.
                    offsetTargetBy(0, true);
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    isBeingDragged = false;
                    final float initialMotionY = getPointerY(ev, activePointerId);
                    // getPointerY returns -1 when the pointer is missing from the event; the
                    // gesture is then not taken.
                    if (initialMotionY == -1) {
                        return false;
                    }
                    this.initialMotionY = initialMotionY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == INVALID_POINTER) {
                        return false;
                    }

                    final float y = getPointerY(ev, activePointerId);
                    if (y == -1) {
                        return false;
                    }
                    final float yDiff = y - this.initialMotionY;
                    // Only downward motion counts: with a slop of 8 px, the finger must move more
                    // than 8 px below the down point.
                    if (yDiff > touchSlop && !isBeingDragged) {
                        isBeingDragged = true;
                    }
                    break;

                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isBeingDragged = false;
                    activePointerId = INVALID_POINTER;
                    break;
            }

            // Returning true takes over the rest of the gesture, so onTouchEvent receives the
            // following moves with isBeingDragged set.
            return isBeingDragged;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, the event gets the default ViewGroup handling.
        if (!isBeingDragged) {
            return super.onTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = y - initialMotionY;
                final float scrollTop = yDiff * DRAG_RATE;
                final float progress = scrollTop / refreshTriggerPx;
                // Dragging back above the start point gives a negative progress, and the move is
                // ignored, leaving the content where it last was.
                if (progress < 0) {
                    return false;
                }
                // Progress is capped at 1 for the indicator; extraOs is how far the damped pull
                // goes past the trigger.
                float boundedDragPercent = Math.min(1f, Math.abs(progress));
                final float extraOs = Math.abs(scrollTop) - refreshTriggerPx;
                float slingshotDist;
                float tensionSlingshotPercent;
                float tensionPercent;

                slingshotDist = totalDragDistance;
                // Example with 128 px for both distances and yDiff 400: scrollTop is 200,
                // boundedDragPercent is 1 and extraOs is 72. tensionSlingshotPercent is 72/128 =
                // 0.5625, tensionPercent is (0.140625 - 0.0198) * 2 ≈ 0.2417, and targetY = 128 +
                // 128 * 0.2417 * 2 ≈ 189. Because extraOs is capped at twice the drag distance,
                // tensionPercent is at most 0.5 and targetY is at most 256.
                tensionSlingshotPercent = Math.max(0, Math.min(extraOs, slingshotDist * 2) / slingshotDist);
                tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow(
                        (tensionSlingshotPercent / 4), 2)) * 2f;
                final int targetY = (int) ((slingshotDist * boundedDragPercent) + (slingshotDist
                        * tensionPercent * 2));
                if (refreshView.getVisibility() != VISIBLE) {
                    refreshView.setVisibility(VISIBLE);
                }
                // The indicator percent is updated only below the trigger, so past it the drawable
                // keeps its last value.
                if (scrollTop < refreshTriggerPx) {
                    refreshDrawable.setPercent(boundedDragPercent);
                }
                // Subtracting targetTop turns the absolute targetY into the move needed from where
                // the child is now.
                offsetTargetBy(targetY - targetTop, true);
                break;
            }

            // A newly placed finger becomes the active pointer; later moves compare its Y with the
            // same initialMotionY.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (activePointerId == -1) {
                    return false;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);
                // Uses the same damping as the drag: a release 300 px below the down point gives
                // 150, which exceeds a 128 px trigger and starts a refresh with notify set. A
                // value at or below the trigger animates back.
                final float overScrollTop = (y - initialMotionY) * DRAG_RATE;
                isBeingDragged = false;
                if (overScrollTop > refreshTriggerPx) {
                    setRefreshingWithNotify(true, true /* notify */);
                } else {
                    // Setting the field directly bypasses setRefreshingWithNotify, so the listener
                    // is not called and notifyListener keeps its old value.
                    refreshing = false;
                    animateToStart();
                }

                activePointerId = INVALID_POINTER;
                return false;
        }

        return true;
    }

    /**
     * Saves the current offset as the start value that setAnimationProgress interpolates from; the
     * animation runs on the indicator view with resetAnimListener attached.
     */
    final void animateToStart() {
        startOffset = targetTop;
        animateToStartAnim.reset();
        animateToStartAnim.setDuration(animationDuration);
        animateToStartAnim.setInterpolator(interpolator);
        animateToStartAnim.setAnimationListener(resetAnimListener);
        refreshView.clearAnimation();
        refreshView.startAnimation(animateToStartAnim);
    }

    /**
     * Same setup as animateToStart, but with the refresh animation and refreshAnimListener.
     */
    private void animateToRefreshPosition() {
        startOffset = targetTop;
        animateToRefreshAnim.reset();
        animateToRefreshAnim.setDuration(animationDuration);
        animateToRefreshAnim.setInterpolator(interpolator);
        animateToRefreshAnim.setAnimationListener(refreshAnimListener);
        refreshView.clearAnimation();
        refreshView.startAnimation(animateToRefreshAnim);
    }

    void setAnimationProgress(float progress) {
        // Interpolates linearly from startOffset toward zero: with startOffset 189 and progress
        // 0.5 the child top becomes 189 - 94 = 95. The move is taken relative to target.getTop().
        int targetTop = startOffset - (int) (startOffset * progress);
        offsetTargetBy(targetTop - target.getTop(), false /* requires update */);
    }

    /**
     * Changes the state from code; it does nothing when the state already matches, and it always
     * passes notify as false.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshingWithNotify(refreshing, false /* notify */);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Acts only on a real change. ensureTarget runs first because this public path can be reached
     * before the first measure. Turning on sets the indicator to full and animates to the refresh
     * position; turning off animates back to the start.
     */
    private void setRefreshingWithNotify(boolean refreshing, boolean notify) {
        if (this.refreshing != refreshing) {
            notifyListener = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                refreshDrawable.setPercent(1f);
                animateToRefreshPosition();
            } else {
                animateToStart();
            }
        }
    }

    public void refresh() {
        setRefreshingAndNotify(true);
    }

    /**
     * Starts a refresh from code: the listener is called; the spinner shows only with
     * showRefreshView.
     */
    public void autoRefresh(boolean showRefreshView) {
        // With showRefreshView false, only the listener runs; refreshing stays unchanged and
        // nothing animates.
        if (showRefreshView) {
            setRefreshingAndNotify(true);
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * The listener is called every time, even when refreshing already had this value or is being
     * set to false.
     */
    public void setRefreshingAndNotify(boolean refreshing) {
        setRefreshing(refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // When the active finger lifts, the pointer at index 1 takes over if the lifted one
            // was at index 0; otherwise the pointer at index 0 does.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    private float getPointerY(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    void offsetTargetBy(int offset, boolean requiresUpdate) {
        // Keeps the indicator drawn over the content, and shifts the drawable by the same amount
        // so it stays in step with the child.
        refreshView.bringToFront();
        target.offsetTopAndBottom(offset);
        refreshDrawable.offsetTopAndBottom(offset);
        // targetTop is re-read from the child rather than accumulated, so it matches where the
        // view really is.
        targetTop = target.getTop();
        // An explicit invalidate happens only before Honeycomb and only when requiresUpdate is
        // true; the animation path passes false.
        if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    /**
     * True when the content is not at its top. Before Ice Cream Sandwich, a list counts as
     * scrolled if its first visible item is past position 0 or its first child sits above the top
     * padding, and other views use getScrollY. Later versions call canScrollVertically with
     * direction -1, which means upward.
     */
    private boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else if (target instanceof RecyclerView) {
                return ViewCompat.canScrollVertically(target, -1);
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    /**
     * Same checks without the RecyclerView branch; from Ice Cream Sandwich on, both methods give
     * the same answer.
     */
    private boolean canChildScrollUpLegacy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ensureTarget();
        if (target == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left_p = getPaddingLeft();
        final int top_p = getPaddingTop();
        final int right_p = getPaddingRight();
        final int bottom_p = getPaddingBottom();
        // The child is shifted down by targetTop, so a relayout during a drag or refresh keeps the
        // current offset; the indicator always fills the padded area.
        target.layout(left_p, top_p + targetTop, left_p + width - right_p, top_p + height - bottom_p
                + targetTop);
        refreshView.layout(left_p, top_p, left_p + width - right_p, top_p + height - bottom_p);
    }

    private int dpToPx(int dp) {
        // For example, 64 dp at density 2 gives 128 px; the float result is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Called directly by setRefreshingAndNotify, refresh and autoRefresh; a finger release calls
     * setRefreshingWithNotify and sets notifyListener instead.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
