/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

/** Where the device is, for the mediation server's requests; the core knows none of it. */
public interface ParamsProvider {
    default String getProvince() {
        return null;
    }

    default String getCity() {
        return null;
    }

    default String getPosition() {
        return null;
    }

    default String getSrcPlat() {
        return null;
    }

    default String getSrcQid() {
        return null;
    }
}
