/*
 * Wraps a WebView around one contenteditable div and drives it from Java. Each command becomes a
 * script string passed to exec, which runs it once onPageFinished has set ready; before that, exec
 * hands the script to a RichEditorRunnable after 100 ms. The page calls back through the "RE"
 * bridge on every input event, so html holds the editor's latest innerHTML. setHtml writes that
 * field itself, because assigning innerHTML from script fires no input event.
 */
package com.brivelin.sixfoot.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * The app's rich text editor: a WebView around one contenteditable block. Commands run as
 * document.execCommand calls; the page reports its HTML back on every edit, so getHtml() answers
 * with what the user sees. Commands given before the page has loaded are posted again until it has.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * The inline script sends innerHTML to onInput on each input event, and the CSS shows the
     * placeholder attribute only while the div is empty.
     */
    private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<style>#editor:empty:before{content:attr(placeholder);color:#999}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var ed=document.getElementById('editor');"
            + "ed.addEventListener('input',function(){RE.onInput(ed.innerHTML);});"
            + "</script></body></html>";

    /**
     * Volatile because onInput writes it on the WebView's JavaScript bridge thread while getHtml
     * reads it on the main thread.
     */
    private volatile String html = "";
    private boolean ready;
    private OnTextChangeListener listener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // exec waits for this flag so scripts do not run before the page and its ed
                // variable exist.
                ready = true;
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    @JavascriptInterface
    public void onInput(String content) {
        html = content;
        if (listener != null) {
            // Posted so the listener runs on the main thread; it reads html when it runs, so each
            // call reports the newest text even after quick edits.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onTextChange(html);
                }
            });
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public void setHtml(String content) {
        html = content == null ? "" : content;
        // JSONObject.quote turns the text into a double-quoted string literal with its quotes and
        // line breaks escaped, so the HTML stays one value inside the script.
        exec("ed.innerHTML=" + JSONObject.quote(html) + ";");
    }

    public String getHtml() {
        return html;
    }

    public void setPlaceholder(String placeholder) {
        exec("ed.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
    }

    public void undo() {
        exec("document.execCommand('undo',false,null);");
    }

    public void redo() {
        exec("document.execCommand('redo',false,null);");
    }

    public void setBold() {
        exec("document.execCommand('bold',false,null);");
    }

    /**
     * The trailing RE.onInput call reports the HTML right after the insert, so html already
     * includes the new img tag.
     */
    public void insertImage(String url, String alt) {
        exec("document.execCommand('insertHTML',false,'<img src=\"'+" + JSONObject.quote(url)
                + "+'\" alt=\"'+" + JSONObject.quote(alt) + "+'\" style=\"max-width:100%\"/><br/>');"
                + "RE.onInput(ed.innerHTML);");
    }

    public void focusEditor() {
        requestFocus();
        exec("ed.focus();");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        exec("ed.contentEditable=" + enabled + ";");
    }

    /**
     * Example: a setHtml made straight after construction finds ready false, so its script goes to
     * a RichEditorRunnable posted 100 ms later on the main thread.
     */
    void exec(String script) {
        if (ready) {
            evaluateJavascript(script, null);
        } else {
            postDelayed(new RichEditorRunnable(this, script), 100);
        }
    }
}
