/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import android.content.Context;
import com.dallara.shadow.mediation.source.AdRequest;

/** A source's loader: requests materials of its SDK and answers through the callback. */
public interface MaterialLoader<T> {
    void load(Context context, AdRequest request, LoadCallback<T> callback);
}
