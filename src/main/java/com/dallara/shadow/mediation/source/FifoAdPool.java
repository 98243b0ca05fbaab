/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdMaterial;

/** Pool that hands out and evicts strictly oldest first (no rotation of the head). */
public class FifoAdPool<T extends AdMaterial> extends CachePool<T> {
    public FifoAdPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public synchronized T add(T ad) {
        T evicted = items.size() >= maxSize ? items.removeFirst() : null;
        items.add(ad);
        return evicted;
    }

    @Override
    public synchronized T take(boolean remove) {
        if (items.isEmpty()) {
            return null;
        }
        return remove ? items.removeFirst() : items.peek();
    }
}
