/*
 * Runnable that puts the given SendCommentButton back to state 0 when run.
 */
package com.brivelin.sixfoot.views;

class ButtonResetTask
        implements Runnable {

    final SendCommentButton button;

    ButtonResetTask(SendCommentButton button) {
        this.button = button;
    }

    public void run() {
        button.setState(0);
    }
}
