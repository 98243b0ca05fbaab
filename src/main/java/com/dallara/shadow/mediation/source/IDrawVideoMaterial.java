/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

/** A native material whose creative is a video (draw feed). */
public interface IDrawVideoMaterial extends IEmbeddedMaterial {
}
