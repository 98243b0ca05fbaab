/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.app.Activity;
import com.dallara.shadow.mediation.api.AdMaterial;

public interface IBannerMaterial extends AdMaterial {
    void show(Activity activity, int gravity, int x, int y, boolean full);

    void dismiss();
}
