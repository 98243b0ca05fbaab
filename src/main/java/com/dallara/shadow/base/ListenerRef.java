/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import java.lang.ref.WeakReference;

/** A listener held weakly, equal by the listener it holds (so a set keeps each listener once). */
public class ListenerRef<T> extends WeakReference<T> {
    public ListenerRef(T referent) {
        super(referent);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListenerRef)) {
            return false;
        }
        Object mine = get();
        return mine != null && mine == ((ListenerRef<?>) o).get();
    }

    @Override
    public int hashCode() {
        Object mine = get();
        return mine == null ? 0 : System.identityHashCode(mine);
    }
}
