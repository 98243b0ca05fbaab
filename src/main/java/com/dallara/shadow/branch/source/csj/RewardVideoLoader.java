/*
 * Loads reward video ads. load builds an ad slot from the request and hands it to the SDK with a
 * RewardVideoLoadListener, which calls wrapMaterials when an ad arrives. Each SDK ad in the list
 * becomes one RewardVideoMaterial, in list order.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IRewardVideoMaterial;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoLoader implements MaterialLoader<IRewardVideoMaterial> {

    public ICSJManagerProvider managerProvider;

    public RewardVideoLoader(ICSJManagerProvider provider) {
        this.managerProvider = provider;
    }

    /**
     * Static entry that lets RewardVideoLoadListener reach the private buildMaterials with its raw
     * list.
     */
    public static List wrapMaterials(RewardVideoLoader loader, AdRequest request, List list) {
        return loader.buildMaterials(request, list);
    }

    private List<IRewardVideoMaterial> buildMaterials(AdRequest request, List<TTRewardVideoAd> list) {
        // Null or empty input gives null rather than an empty list; otherwise the result has one
        // material per ad, for example two ads give two materials.
        if (list != null && !list.isEmpty()) {
            List<IRewardVideoMaterial> materials = new ArrayList<>(list.size());
            for (TTRewardVideoAd ad : list) {
                materials.add(new RewardVideoMaterial(ad));
            }
            return materials;
        }

        return null;
    }

    @Override
    public void load(Context context, AdRequest request, LoadCallback<IRewardVideoMaterial> callback) {

        // createAdNative is called on every load, using the context passed in.
        TTAdNative adNative = managerProvider.provide().createAdNative(context);

        AdSlot.Builder builder =
                new AdSlot.Builder()
                .setCodeId(request.codeId)
                .setSupportDeepLink(true);

        // Only realm 1 asks for an express view size of 500 by 500; any other realm leaves it
        // unset.
        if (request.realm == 1) {
            builder.setExpressViewAcceptedSize(500, 500);
        }

        // Every request also sets a fixed reward name, a reward amount of 1, a fixed user id and
        // orientation 1, whatever the AdRequest holds.
        AdSlot slot = builder.setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setUserID("user456")
                .setOrientation(1)
                .build();

        adNative.loadRewardVideoAd(slot, new RewardVideoLoadListener(this, callback, request));
    }
}
