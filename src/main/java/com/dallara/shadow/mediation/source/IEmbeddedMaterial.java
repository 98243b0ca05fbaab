/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.dallara.shadow.mediation.api.AdMaterial;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import java.util.List;

/** A native (feed) material the app lays out itself. */
public interface IEmbeddedMaterial extends AdMaterial {
    int getMaterialType();

    String getTitle();

    String getDesc();

    List<Image> getImageList();

    void registerView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews, IMaterialInteractionListener listener);
}
