/*
 * Wraps one SDK draw ad as a mediation material. Title, description and source are empty, there
 * are no images, and isDownload is false. Its content is the SDK's own draw view. render hides the
 * custom container, moves the draw view into the template container and then registers the
 * material. Registering installs a KsDrawInteractionListener so the SDK's clicks and shows reach
 * the material's event listener.
 */
package com.dallara.shadow.branch.source.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.mediation.R;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.MaterialViewSpec;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.kwad.sdk.api.KsDrawAd;

import java.util.List;

public class KsDrawMaterial extends NativeMaterialBase {
    public KsDrawAd drawAd;

    public KsDrawMaterial(KsDrawAd nativeAd) {
        super(KsDrawMaterialReader.buildDrawMaterial(nativeAd));
        this.drawAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public int getMaterialType() {
        return 7;
    }


    @Override
    public void bindMaterialView(IMaterialView materialView) {

    }

    @Override
    public void render(IMaterialView materialView, MaterialViewSpec viewSpec, IMaterialInteractionListener interactionListener) {

        ViewGroup customContainer = materialView.getCustomRenderContainer();

        if (customContainer != null) {
            // Draw ads use only the template container; GONE removes the custom one from layout.
            customContainer.setVisibility(View.GONE);
        }

        ViewGroup container = materialView.getTemplateRenderContainer();

        // Without a template container nothing is shown and no interaction listener is installed.
        if (container == null) {
            return;
        }

        View drawView = drawAd.getDrawView(container.getContext());
        if (drawView != null) {
            // A View can have only one parent, so a draw view still attached elsewhere is detached
            // first; addView would otherwise throw.
            ViewGroup parent = (ViewGroup) drawView.getParent();
            if (parent != null) {
                // Already attached to this container: nothing to do.
                if (parent == container) {
                    return ;
                }
                parent.removeView(drawView);
            }
            // Clears whatever an earlier render left in the reused container.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(drawView);
        }

        // Reached when the view was newly attached or when the SDK gave no view; the early return
        // above skips re-registering an already attached view.
        registerView(container.getContext(), container, null,null, interactionListener);

    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        if (!isDownload()) {
            return;
        }
        super.registerDownloadListener(listener);
        prepareDownload();
    }
    private void prepareDownload() {

    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public int getAdvType() {
        return 6;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public View getTemplateMediaView(Context context) {
        return drawAd.getDrawView(context);
    }

    @Override
    public void bindLabelView(ImageView view, int height) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.xm_label_ks_plus);
        }
    }

    @Override
    public List<Image> getImageList() {
        return null;
    }

    @Override
    public void registerView(Context context, ViewGroup container, List<View> clickableViews,
                             List<View> creativeViews, IMaterialInteractionListener interactionListener) {
        // The wrapper pairs this material with the caller's listener and is stored before
        // prepareRegister runs.
        MaterialListeners.InteractionWrapper listener = new MaterialListeners.InteractionWrapper(this,
                interactionListener);
        setInteractionListener(listener);
        prepareRegister();

        drawAd.setAdInteractionListener(new KsDrawInteractionListener(this));
    }

}
