/*
 * Shows a single image from a URL in a PhotoView, which supports zooming, under a toolbar titled
 * for viewing the full-size picture. Companion.launch puts the URL into the intent under the key
 * "k", and onCreate reads that key back, so the activity expects to be started with this extra.
 * Views are looked up through a per-activity map so repeated lookups of the same id skip
 * findViewById.
 */
package com.brivelin.v2.biz.profile.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

public final class ZoomOutImageActivity extends BaseToolbarActivity {

    public static final Companion Companion = new Companion();

    public String url;
    private HashMap viewCache;

    public final String getUrl() {
        String str = this.url;
        return str;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // The key "k" must stay identical to the one written in Companion.launch.
        String string = intent.getExtras().getString("k");
        this.url = string;
        GlideUtils.loadImage(this.url, (PhotoView) findCachedViewById(R.id.ivCover));
        setTitle("查看大图");
    }

    @Override
    protected int setContentViewWithToolbar() {
        // Returned to the base class as this screen's layout; it has to contain the ivCover view
        // loaded in onCreate.
        return R.layout.v2_activity_zoom_out;
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result from findViewById is also stored, but a stored null fails this check, so
        // that id is looked up again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    /**
     * After clearing, the next lookup of each id queries the view hierarchy again and refills the
     * map.
     */
    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final void launch(Context context, String url) {
            Pair[] pairs = new Pair[1];
            // A one-element pair array becomes the intent extras.
            pairs[0] = TuplesKt.to("k", url);
            context.startActivity(AnkoInternals.createIntent(context, ZoomOutImageActivity.class, pairs));
        }
    }
}
