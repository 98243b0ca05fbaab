/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import com.dallara.shadow.mediation.source.LoadMaterialError;
import java.util.List;

/** Result of one source loader's request. */
public interface LoadCallback<T> {
    void onSuccess(List<T> materials);

    void onError(LoadMaterialError error);

    /** Same as onSuccess. */
    default void onLoaded(List<T> materials) {
        onSuccess(materials);
    }
}
