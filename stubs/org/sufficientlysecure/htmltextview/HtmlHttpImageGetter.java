// Stand-in for HtmlTextView's HtmlHttpImageGetter (html-textview 4.0 is not served): gives each
// <img> of the HTML an empty placeholder and loads the picture from its URL (relative URLs against
// baseUrl) on a background thread; when it arrives the placeholder takes it, scaled to the view's
// width if it is wider (or always, with matchParentWidth), and the TextView is laid out again.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final WeakReference<TextView> container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = new WeakReference<>(textView);
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable placeholder = new UrlDrawable();
        final String url = resolve(source);
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // The placeholder stays empty when the picture cannot be loaded.
            }
            final Bitmap loaded = bitmap;
            TextView view = container.get();
            if (loaded == null || view == null) return;
            view.post(() -> {
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), loaded);
                int width = loaded.getWidth();
                int height = loaded.getHeight();
                int maxWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                if (maxWidth > 0 && (matchParentWidth || width > maxWidth)) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                placeholder.drawable = drawable;
                placeholder.setBounds(0, 0, width, height);
                view.setText(view.getText());
            });
        });
        return placeholder;
    }

    private String resolve(String source) {
        if (baseUrl == null || source.startsWith("http://") || source.startsWith("https://")) return source;
        try {
            return new URL(new URL(baseUrl), source).toString();
        } catch (Exception e) {
            return source;
        }
    }

    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
