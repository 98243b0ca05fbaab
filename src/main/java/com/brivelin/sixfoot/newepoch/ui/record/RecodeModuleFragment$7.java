/*
 * Repeating one-second tick. Each run posts RecodeModuleFragment$7$1 to the UI thread, but only
 * while the fragment has an activity, and then reschedules itself on the fragment's handler.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

class RecodeModuleFragment$7 implements Runnable {
    final RecodeModuleFragment fragment;

    RecodeModuleFragment$7(RecodeModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new RecodeModuleFragment$7$1(this));
        }
        this.fragment.handler.postDelayed(this, 1000);
    }
}
