/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.MaterialViewSpec;
import com.dallara.shadow.mediation.display.api.IMaterialView;

/** Base of the sources' native materials. */
public abstract class NativeMaterialBase extends BaseMaterial implements IDrawVideoMaterial {
    public NativeMaterialBase(AdMaterial2 info) {
        super(info);
    }

    public void setInteractionListener(AdEventListener listener) {
        setAdEventListener(listener);
    }

    /** Called before a source binds the app's views; the core has nothing to reset. */
    public void prepareRegister() {
    }

    public View getTemplateMediaView(Context context) {
        return null;
    }

    public void wrapMaterialView(IMaterialView view) {
    }

    /** Lays a template material into the app's view. */
    public void render(IMaterialView view, MaterialViewSpec spec, IMaterialInteractionListener listener) {
    }

    /** Fills the app's view with the material's own parts. */
    public void bindMaterialView(IMaterialView view) {
    }

    /** Puts the material's image (index) into the view; a source with images overrides it. */
    public void bindCoverImage(ImageView view, int index) {
    }

    /** Shows the source's label in the view. */
    public void bindLabelView(ImageView view, int style) {
    }

    public void setLabelImage(ImageView view, int platform) {
    }

    /** Whether the material can be shown now (a source whose creative loads later overrides it). */
    public boolean isReady() {
        return true;
    }

    public void setMuted(boolean muted) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }
}
