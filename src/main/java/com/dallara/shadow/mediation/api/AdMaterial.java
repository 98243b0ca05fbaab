/* Absent mediation core of the "shadow" ad SDK, written from its callers (issue 8): only the members they use. */
package com.dallara.shadow.mediation.api;

/** A loaded ad of any kind, as handed to a MediationAdListener. */
public interface AdMaterial {
}
