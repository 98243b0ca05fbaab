/*
 * Handles the ad response for an AdImageLoadTask. It stores the response's callback params, takes
 * the first slot and that slot's first item, and starts loading the item's image with an
 * ImageCallback. A null response, a missing slot or a missing item is reported to the task's
 * callback as error -1. Request errors pass their own code and message through.
 */
package com.dallara.fs.adload;

import com.dallara.fs.AdItem;
import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.core.AdSlot2;

import java.util.List;

public class LoadCallback extends ImageRequest.Listener {
    public final AdImageLoadTask owner;

    public LoadCallback(AdImageLoadTask adImageLoadTask) {
        this.owner = adImageLoadTask;
    }

    @Override // com.dallara.fs.adload.ImageRequest.Listener
    public void onResponse(AdResponse adResponse) {
        boolean failed = false;
        if (adResponse != null) {
            // Stored before the slot checks, so the params are kept even when the response has no
            // usable slot.
            AdImageManager.getInstance().getParamStore().put("callback_params_rt_union", adResponse.getCallbackParams());
            List<AdSlot2> slots = adResponse.getSlots();
            if (slots == null || slots.isEmpty()) {
                failed = true;
            } else {
                // Only the first slot and its first item are used; any later ones are ignored.
                AdSlot2 adSlot2 = slots.get(0);
                List<AdItem> items = adSlot2.getItems();
                if (items != null && !items.isEmpty()) {
                    AdItem adItem = items.get(0);
                    AdImageManager.getInstance().loadImage(AdImageManager.getInstance().getContext(), adItem.getImageUrl(), new ImageCallback(this, adSlot2));
                } else if (AdImageLoadTask.getCallback(this.owner) != null) {
                    AdImageLoadTask.getCallback(this.owner).onError(-1, "unknown");
                }
            }
        } else {
            failed = true;
        }
        // failed is set only for a null response or a null or empty slot list.
        if (failed && AdImageLoadTask.getCallback(this.owner) != null) {
            AdImageLoadTask.getCallback(this.owner).onError(-1, "unknown");
        }
    }

    @Override // com.dallara.fs.adload.ImageRequest.Listener
    public void onError2(int code, String message) {
        if (AdImageLoadTask.getCallback(this.owner) != null) {
            AdImageLoadTask.getCallback(this.owner).onError(code, message);
        }
    }
}
