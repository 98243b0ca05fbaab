/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.app.Activity;
import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.api.IRewardVideoListener;

/** Base of the reward video materials: the app's listener is kept for the source's showAd. */
public abstract class BaseRewardVideoMaterial extends BaseMaterial implements IRewardVideoMaterial {
    public IRewardVideoListener rewardListener;

    public BaseRewardVideoMaterial(AdMaterial2 info) {
        super(info);
    }

    @Override
    public void showRewardVideo(Activity activity, IRewardVideoListener listener) {
        this.rewardListener = listener;
        showAd(activity);
    }

    public abstract void showAd(Activity activity);

    public void performClick(boolean clicked) {
    }
}
