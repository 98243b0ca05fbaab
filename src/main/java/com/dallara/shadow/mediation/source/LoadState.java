/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import java.util.concurrent.atomic.AtomicBoolean;

/** State of one slot load: finished once a material or an error was delivered. */
public class LoadState {
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final AtomicBoolean firstLevelDone = new AtomicBoolean(false);
    public final AtomicBoolean secondLevelDone = new AtomicBoolean(false);
    public long startTime;
    public long deadline;
}
