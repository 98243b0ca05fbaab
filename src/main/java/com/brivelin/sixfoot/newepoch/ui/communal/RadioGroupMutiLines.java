package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

/**
 * Makes RadioButtons spread over several lines act as one group, where checking one unchecks the
 * rest. buttons and context are static, so all instances share the last values set.
 */
public class RadioGroupMutiLines {
    static List<RadioButton> buttons;
    static Context context;

    public static class OnCheckedChangeListenerRGMultiLine implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {

                uncheckOthers(buttonView, context);
            }
        }
    }

    /**
     * Unchecking the other buttons fires their listeners with isChecked false, which do nothing.
     */
    static void uncheckOthers(CompoundButton checked, Context ctx) {
        for (RadioButton button : buttons) {
            if (button != checked) {
                button.setChecked(false);
            }
        }
    }

    static CompoundButton.OnCheckedChangeListener defaultListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                uncheckOthers(buttonView, context);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener listener;

    /**
     * setButtons must be called first. A custom listener replaces the default one, so it has to
     * uncheck the others itself.
     */
    public RadioGroupMutiLines apply() {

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
