/*
 * Last step of an image ad load. When the image loader delivers the drawable, it builds an
 * AdImageBinder from the app context, the chosen slot and the task's ad, and hands it to the
 * task's callback. A failure is reported to that callback as error -1.
 */
package com.dallara.fs.adload;

import android.graphics.drawable.Drawable;

import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.core.AdSlot2;
import com.dallara.fs.impl.AdImageBinder;
import com.dallara.shadow.base.IImageLoader;

public class ImageCallback implements IImageLoader.Callback {
    public final LoadCallback loadCallback;
    public final AdSlot2 slot;

    public ImageCallback(LoadCallback loadCallback, AdSlot2 adSlot2) {
        this.loadCallback = loadCallback;
        this.slot = adSlot2;
    }

    @Override // com.dallara.shadow.base.IImageLoader.Callback
    public void onResourceReady(Drawable drawable) {
        // The ad comes from the owning task, reached through the LoadCallback that created this
        // object.
        AdImageBinder binder = AdImageBinder.create(AdImageManager.getInstance().getContext(), this.slot, AdImageLoadTask.getAd(this.loadCallback.owner));
        binder.setDrawable(drawable);
        // With no callback set, the built binder is dropped without any report.
        if (AdImageLoadTask.getCallback(this.loadCallback.owner) != null) {
            AdImageLoadTask.getCallback(this.loadCallback.owner).onAdLoaded(binder);
        }
    }

    @Override // com.dallara.shadow.base.IImageLoader.Callback
    public void onException(Exception exc) {
        // The exception itself is not passed on; the callback only ever gets code -1 and message
        // "unknown".
        if (AdImageLoadTask.getCallback(this.loadCallback.owner) != null) {
            AdImageLoadTask.getCallback(this.loadCallback.owner).onError(-1, "unknown");
        }
    }
}
