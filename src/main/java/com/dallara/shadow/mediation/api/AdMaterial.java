/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** A loaded ad of any kind, as handed to a MediationAdListener. */
public interface AdMaterial {
}
