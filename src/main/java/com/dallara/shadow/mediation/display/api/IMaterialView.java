/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.display.api;

import android.view.View;
import android.view.ViewGroup;

/** The app's view that shows a native material; a source may wrap it in its own container. */
public interface IMaterialView {
    View getRoot();

    View getWrapper();

    void wrappedIn(ViewGroup wrapper);

    /** Where the app's own layout of the material goes. */
    ViewGroup getCustomRenderContainer();

    /** Where a source's ready-made (template) view goes. */
    ViewGroup getTemplateRenderContainer();
}
