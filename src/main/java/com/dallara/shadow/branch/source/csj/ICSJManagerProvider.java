/* Absent part of the "shadow" mediation's CSJ source, written from its callers. */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;

/** Gives the CSJ loaders the SDK's manager (the app's CSJ set-up). */
public interface ICSJManagerProvider {
    TTAdManager provide();
}
