/*
 * Wraps an editor and a text string so that running it hands that text to the editor's exec
 * method.
 */
package com.brivelin.sixfoot.richeditor;

class RichEditorRunnable implements Runnable {

    final RichEditor      editor;
    final String          text;

    RichEditorRunnable(RichEditor editor, String text) {
        this.editor = editor;
        this.text = text;
    }

    @Override
    public void run() {
        editor.exec(text);
    }
}
