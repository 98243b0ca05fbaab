/*
 * Adapts an SDK express ad, whose view is already built, to the mediation material model. render
 * hides the custom container, moves the express view into the template container and then calls
 * registerView. registerView installs the wrapped interaction listener and attaches an
 * ExpressInteractionListener to the SDK ad, which reports clicks and shows back through this
 * material. An SDK download listener is bound lazily, at most once, and only when isDownload is
 * true.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.MaterialViewSpec;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;

import java.util.List;

public class ExpressMaterial extends NativeMaterialBase {
    public TTNativeExpressAd expressAd;

    /**
     * Created on first need by bindDownloadListener; once non-null, the SDK already holds it and
     * no second one is made.
     */
    public TTAppDownloadListener downloadListener;

    public View expressView;

    public ExpressMaterial(TTNativeExpressAd expressAd, View expressView) {
        super(CsjAdParams.from(expressAd));
        this.expressAd = expressAd;
        this.expressView = expressView;
    }

    @Override
    public List<Image> getImageList() {
        // No image list is offered; the content is the prebuilt express view returned by
        // getTemplateMediaView.
        return null;
    }

    @Override
    public int getMaterialType() {
        return 7;
    }

    @Override
    public int getAdvType() {
        return 2;
    }

    @Override
    public View getTemplateMediaView(Context context) {
        return this.expressView;
    }

    private void bindDownloadListener() {
        // The null check keeps repeated registerDownloadListener calls from creating and setting a
        // second SDK download listener.
        if (this.downloadListener == null) {
            this.downloadListener = CsjDownloadListeners.create(this);
            this.expressAd.setDownloadListener(this.downloadListener);
        }
    }

    @Override
    public void render(IMaterialView view, MaterialViewSpec spec, IMaterialInteractionListener listener) {

        // Express ads use only the template container, so the custom one is hidden when present.
        ViewGroup customContainer = view.getCustomRenderContainer();
        if (customContainer != null) {
            customContainer.setVisibility(View.GONE);
        }

        ViewGroup templateContainer = view.getTemplateRenderContainer();
        // Without a template container nothing is shown and registerView is never reached, so no
        // interaction listener is installed.
        if (templateContainer == null) {
            return;
        }

        // move the express view into the template container unless it is already there
        if(this.expressView != null) {
            ViewGroup parent = (ViewGroup) this.expressView.getParent();
            if (parent != null) {
                if (parent == templateContainer) {
                    // The view is already in place, so this returns early, which also skips
                    // registerView for this call.
                    return;
                }
                // An Android View can have only one parent, and addView throws
                // IllegalStateException for a view that still has one, so it is detached first.
                parent.removeView(this.expressView);
            }

            templateContainer.removeAllViews();
            templateContainer.setVisibility(View.VISIBLE);
            templateContainer.addView(this.expressView);
        }

        // registerView here ignores the click and creative view lists, so null is passed for both.
        registerView(templateContainer.getContext(), templateContainer, null, null, listener);
    }

    @Override
    public String getSource() {
        return "网盟";
    }

    @Override
    public void registerView(Context context, ViewGroup container, List<View> clickViewList, List<View> creativeViewList, IMaterialInteractionListener listener) {

        // Sets the event listener that ExpressInteractionListener later reads through
        // getAdEventListener.
        setAdEventListener(new MaterialListeners.InteractionWrapper(this, listener));
        prepareRegister();
        this.expressAd.setExpressInteractionListener(new ExpressInteractionListener(this));
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {

        // A non-download ad registers nothing, neither with the base class nor with the SDK.
        if (this.isDownload()) {
            super.registerDownloadListener(listener);
            bindDownloadListener();
        }
    }

    @Override
    public boolean isDownload() {
        // isDownload is true only when the SDK reports interaction type 4.
        return this.expressAd.getInteractionType() == 4;
    }

    @Override
    public void bindCoverImage(ImageView imageView, int index) {
    }

    @Override
    public void bindMaterialView(IMaterialView materialView) {
    }
}
