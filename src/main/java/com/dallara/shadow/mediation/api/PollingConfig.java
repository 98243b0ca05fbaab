/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import org.json.JSONObject;

/** The last slot configuration received from the mediation server. */
public interface PollingConfig {
    JSONObject getConfig();

    void setConfig(JSONObject config);

    long getUpdateTime();
}
