/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** Makes a splash loader of one source. */
public interface AdProvider {
    SplashLoader create();
}
