/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.content.Context;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;

/** Loader of a source key no source registered: answers "no ad" at once. */
public class DefaultMaterialLoader<T> implements MaterialLoader<T> {
    @Override
    public void load(Context context, AdRequest request, LoadCallback<T> callback) {
        callback.onError(new LoadMaterialError(6, "no source for " + request.platform));
    }
}
