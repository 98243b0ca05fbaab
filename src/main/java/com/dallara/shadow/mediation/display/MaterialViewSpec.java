/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.display;

/** How the app wants a template material rendered (no option is read by the sources). */
public class MaterialViewSpec {
}
