/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

public class RewardVideoError extends LoadMaterialError {
    public RewardVideoError(int code, String message) {
        super(code, message);
    }
}
