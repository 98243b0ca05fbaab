/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk.custom;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

/** What every custom ad adapter reports to the mediation. */
public abstract class WMCustomAdAdapter {
    public abstract boolean isReady();
    public abstract void destroyAd();

    /** 0: waterfall; 1: the adapter bids (never set by the stand-in mediation). */
    public int getBiddingType() { return 0; }

    public final void callLoadSuccess() {}
    public final void callLoadFail(WMAdapterError error) {}
    public final void callLoadBiddingSuccess(BidPrice price) {}
}
