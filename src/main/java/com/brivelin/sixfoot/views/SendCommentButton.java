/*
 * A send button built on ViewAnimator, where each state change switches the shown child with slide
 * animations. setState sets the animations and the enabled flag for the new state, then advances
 * with showNext. DONE and ERROR also post resetStateRunnable to run after two seconds, and that
 * post is removed on detach. Clicks arrive through the view's own click listener, installed on
 * attach, and are passed on to an OnSendClickListener.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivelin.sixfoot.R;

public class SendCommentButton extends ViewAnimator implements View.OnClickListener{
    private static final long DONE_DELAY_MS = 2000;
    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_ERROR = 3;

    /**
     * setState compares against these values; any other value only updates the field and advances
     * the child.
     */
    public static final int STATE_SENDING = 2;

    /**
     * Starts at 0, which is STATE_SEND; onAttachedToWindow sets it back to STATE_SEND.
     */
    private int state;
    private Runnable resetStateRunnable = new ButtonResetTask(this);
    private OnSendClickListener clickListener;
    private TextView doneText;
    public SendCommentButton(Context context) {
        super(context);
        initView();
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates into this view, so the layout's children become the animator's pages; doneText
        // shows the DONE or ERROR mark.
        LayoutInflater.from(getContext()).inflate(R.layout.view_send_comment_button,this,true);
        doneText = (TextView) findViewById(R.id.tvDone);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // State is reset to SEND on every attach; a reset dropped at detach from DONE or ERROR is applied here.
        if (state == STATE_DONE || state == STATE_ERROR) {
            setState(STATE_SEND);
        } else {
            state = STATE_SEND;
        }
        // Calls super because this class's own setOnClickListener ignores every listener.
        super.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes a pending reset so it does not run while detached.
        removeCallbacks(resetStateRunnable);
        super.onDetachedFromWindow();
    }

    public void setState(int state) {
        // Repeating the current state is ignored, so showNext and the delayed reset do not fire
        // twice.
        if(state==this.state)return;
        this.state = state;
        if (state == STATE_DONE) {
            // A check mark shows success; ERROR below puts "x" in the same view.
            doneText.setText("\u2713");
            setEnabled(false);
            postDelayed(resetStateRunnable, DONE_DELAY_MS);
            setInAnimation(getContext(), R.anim.slide_in_done);
            setOutAnimation(getContext(), R.anim.slide_out_send);
        }else if(state==STATE_SEND){
            setEnabled(true);
            setInAnimation(getContext(), R.anim.slide_in_send);
            setOutAnimation(getContext(), R.anim.slide_out_done);
        }else if(state==STATE_SENDING){
            setEnabled(false);
            setInAnimation(getContext(), R.anim.slide_in_done);
            setOutAnimation(getContext(), R.anim.slide_out_send);
        }else if (state == STATE_ERROR) {
            doneText.setText("x");
            setEnabled(false);
            postDelayed(resetStateRunnable, DONE_DELAY_MS);
            setInAnimation(getContext(), R.anim.slide_in_done);
            setOutAnimation(getContext(), R.anim.slide_out_send);
        }

        // showNext advances one child on every change, whichever state was chosen.
        showNext();
    }

    /**
     * Do not use.
     */
    @Override
    public void setOnClickListener(OnClickListener l) { }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set.
        if(clickListener!=null){
            clickListener.onSendClick(this);
        }
    }

    public void setOnSendClickListener(OnSendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSendClickListener{
        void onSendClick(View v);
    }
}
