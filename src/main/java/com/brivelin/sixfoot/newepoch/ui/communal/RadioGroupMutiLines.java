/*
 * Set up through chained setters that each return the group, then activated by apply, which
 * installs one listener on every button. setButtons must come before apply. A custom listener
 * replaces defaultListener, so a plain listener that never calls uncheckOthers leaves the buttons
 * independent.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

/**
 * Makes RadioButtons spread over several lines act as one group, where checking one unchecks the
 * rest. buttons and context belong to each instance, so every group keeps its own values.
 */
public class RadioGroupMutiLines {
    List<RadioButton> buttons;
    Context context;

    /**
     * apply binds the listener to its group, whose other buttons it unchecks.
     */
    public static class OnCheckedChangeListenerRGMultiLine implements CompoundButton.OnCheckedChangeListener {
        /**
         * Set by apply; a listener object shared by two groups points at whichever group was
         * applied last.
         */
        RadioGroupMutiLines group;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {

                group.uncheckOthers(buttonView, group.context);
            }
        }
    }

    /**
     * Unchecking the others calls their listeners with isChecked false, and those return without
     * acting, so no chain of calls follows.
     */
    void uncheckOthers(CompoundButton checked, Context ctx) {
        for (RadioButton button : buttons) {
            if (button != checked) {
                button.setChecked(false);
            }
        }
    }

    CompoundButton.OnCheckedChangeListener defaultListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                uncheckOthers(buttonView, context);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener listener;

    /**
     * Calling apply again reinstalls the current listener on the current buttons; setter calls
     * made after apply take effect only then.
     */
    public RadioGroupMutiLines apply() {

        if (listener instanceof OnCheckedChangeListenerRGMultiLine) {
            ((OnCheckedChangeListenerRGMultiLine) listener).group = this;
        }
        for (RadioButton button : buttons) {
            if (listener != null) {
                button.setOnCheckedChangeListener(listener);
            } else {
                button.setOnCheckedChangeListener(defaultListener);
            }
        }
        return this;
    }

    public RadioGroupMutiLines setContext(Context ctx) {
        context = ctx;
        return this;
    }

    public RadioGroupMutiLines setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public RadioGroupMutiLines setButtons(List<RadioButton> buttons_) {
        buttons = buttons_;
        return this;
    }

}
