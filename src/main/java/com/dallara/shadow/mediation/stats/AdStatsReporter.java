/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.stats;

import com.dallara.shadow.base.Logger;
import com.dallara.shadow.mediation.source.AdMaterialImpl;
import com.dallara.shadow.mediation.source.AdRequest;

/** Ad statistics of the mediation: logged only, nothing is uploaded (the stats server is not part of the app). */
public class AdStatsReporter {
    public static void reportRequest(AdRequest request) {
        Logger.log("xm", "request slot=" + request.slotId + " platform=" + request.platform);
    }

    public static void reportResult(AdRequest request) {
        Logger.log("xm", "result slot=" + request.slotId + " status=" + request.status + " code=" + request.errorCode);
    }

    public static void reportShow(AdMaterialImpl ad) {
        if (ad != null) {
            Logger.log("xm", "show " + ad.getClass().getSimpleName());
        }
    }

    public static void reportClick(AdMaterialImpl ad) {
        if (ad != null) {
            Logger.log("xm", "click " + ad.getClass().getSimpleName());
        }
    }
}
