/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.interfaces;

/** Priority of a task submitted to the SDK's pool. */
public enum Priority {
    LOW, NORMAL, HIGH
}
