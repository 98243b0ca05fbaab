/*
 * Text input that shows a clear icon at its right edge whenever it holds text, and empties itself
 * when that icon is tapped. onTextChanged swaps the right compound drawable and forwards each
 * change to an optional OnTextChangeListener. onTouchEvent uses the presence of that drawable to
 * decide whether a tap can clear the text.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivelin.sixfoot.R;

/**
 * 可清空EditText
 */
public class ClearableEditText extends androidx.appcompat.widget.AppCompatEditText {

    private OnTextChangeListener textChangeListener;

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 输入框文字改变响应
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Slot order is left, top, right, bottom, so the icon sits in the right slot; empty text
        // removes it again.
        if (text.length() > 0)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_clear, 0);
        else
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The null check lets text changes pass through before any listener has been set.
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(text);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence text);
    }

    /**
     * 按下输入框删除图标，清空输入框并隐藏图标控件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable; when it is absent the field is empty, so a release only
        // counts as a click.
        if (getCompoundDrawables()[2] == null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clears when the release x is within the icon's width of the right edge: with right
            // 500, padding 20 and a 40 px icon, x from 440 up clears. setText("") then re-enters
            // onTextChanged, which drops the icon and notifies the listener.
            if (event.getRawX() >= (getRight() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width())) {
                setText("");
                return true;
            } else {
                performClick();
            }
        }
        return super.onTouchEvent(event);
    }

}
