/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk.natives;

/** Lays a self-rendered native ad out (no member is called). */
public interface WMNativeAdRender {
}
