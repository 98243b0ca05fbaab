/*
 * Long-press handler that opens AddFootprintActivity, but only while the fragment is resumed and
 * canAddFootprint() allows it.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.Intent;
import android.view.View;

import com.brivelin.sixfoot.newepoch.ui.activities.AddFootprintActivity;

class RecodeModuleFragment$9 implements View.OnLongClickListener {
    final RecodeModuleFragment fragment;

    RecodeModuleFragment$9(RecodeModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.fragment.resumed) {
            if (this.fragment.canAddFootprint()) {
                Intent intent = new Intent(this.fragment.getActivity(), AddFootprintActivity.class);
                this.fragment.startActivity(intent);
            }
            // The press is consumed whenever the fragment is resumed, even if no activity opens.
            // Returning false leaves the long click unconsumed.
            return true;
        }
        return false;
    }
}
