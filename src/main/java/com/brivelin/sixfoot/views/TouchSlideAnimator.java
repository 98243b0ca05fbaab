/*
 * Frame loop for TouchSlideView: each run moves displayX toward position, easing once released and
 * snapping while held, then reposts the view's runnable after 20 ms and invalidates.
 */
package com.brivelin.sixfoot.views;

class TouchSlideAnimator
        implements Runnable {

    final TouchSlideView view;

    TouchSlideAnimator(TouchSlideView view) {
        this.view = view;
    }

    @Override
    public void run() {
        float target = view.position;
        float d = target - view.displayX;
        if (view.released) {
            // Moves by a fraction of the remaining gap, using interpolator output at 0.4 when more
            // than 1 away, else at 0.3.
            view.displayX = view.displayX + (target - view.displayX) * view.interpolator.getInterpolation(Math.abs(d) > 1 ? .4f : .3f);
        } else {
            view.displayX = view.position;
        }
        view.handler.postDelayed(view.animationRunnable, 20);
        view.invalidate();
    }
}
