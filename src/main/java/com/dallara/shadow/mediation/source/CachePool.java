/*
 * Bounded, synchronized pool of ad materials that treats every item as an AdMaterialImpl. The
 * level-mask lookups drop used or expired items as they scan. add evicts an item before inserting
 * once the pool is full. take without removal rotates the head to the tail, so repeated polls
 * cycle through the items, and an item is returned only if it was not polled in the last 100 ms.
 */
package com.dallara.shadow.mediation.source;

import android.os.SystemClock;

import com.dallara.shadow.mediation.api.AdMaterial;
import com.dallara.shadow.mediation.api.MaterialPool;

import java.util.LinkedList;

public class CachePool<T extends AdMaterial> implements MaterialPool<T> {
    public final int maxSize;
    public final LinkedList<T> items;

    // Picks the last expired or used item; falls back to the oldest one.
    private T evictOne() {
        AdMaterial dead = null;
        for (T item : items) {
            AdMaterial ad = item;
            if (((AdMaterialImpl) ad).isExpired() || ((AdMaterialImpl) ad).isUsed()) {
                dead = ad;
            }
        }
        if (dead != null) {
            items.remove(dead);
            return (T) dead;
        }
        return items.removeFirst();
    }

    public CachePool(int maxSize) {
        this.maxSize = maxSize;
        this.items = new LinkedList<>();
    }

    @Override
    public synchronized T takeByFlags(int flags, boolean remove) {
        int i = 0;
        while (i < items.size()) {
            AdMaterial item = (AdMaterial) items.get(i);
            AdMaterialImpl ad = (AdMaterialImpl) item;
            // Removing by object shifts the next item into slot i, which is why i is not advanced.
            if (ad.isUsed() || ad.isExpired()) {
                items.remove(item);
            } else if ((ad.getLevelMask() & flags) > 0) {
                // Without remove the match stays pooled; DefaultAdLoader marks it used, so a later
                // scan discards it.
                if (remove) {
                    items.remove(i);
                }
                return (T) item;
            } else {
                i++;
            }
        }
        return null;
    }

    @Override
    public synchronized T add(T ad) {
        // The evicted item, or null, goes back to the caller; with maxSize 4 and four live items,
        // the oldest is removed and returned.
        AdMaterial evicted = items.size() >= maxSize ? evictOne() : null;
        items.add(ad);
        return (T) evicted;
    }

    @Override
    public synchronized T take(boolean remove) {
        if (items.isEmpty()) {
            return null;
        }
        AdMaterial peek = items.peek();
        // With remove set, the head is returned without checking used, expired or poll time.
        if (peek != null && remove) {
            items.removeFirst();
            return (T) peek;
        }
        AdMaterialImpl ad = (AdMaterialImpl) peek;
        // Rotate the head item to the end if it was not polled in the last 100 ms.
        if (ad != null && ad.getLastPollTime() < SystemClock.elapsedRealtime() - 100) {
            items.removeFirst();
            items.add((T) peek);
            ad.markPolled();
            return (T) peek;
        }
        return null;
    }

    @Override
    public synchronized boolean hasReady() {
        if (items.isEmpty()) {
            return false;
        }
        AdMaterial peek = items.peek();
        if (peek == null) {
            return false;
        }
        AdMaterialImpl adMaterial = (AdMaterialImpl) peek;
        // Only the head is checked, so a usable item deeper in the list still gives false.
        return adMaterial.getLastPollTime() < SystemClock.elapsedRealtime() - 100 && !adMaterial.isUsed() && !adMaterial.isExpired();
    }

    @Override
    public synchronized boolean hasFlags(int flags) {
        int i = 0;
        while (i < items.size()) {
            AdMaterial item = (AdMaterial) items.get(i);
            AdMaterialImpl adMaterial = (AdMaterialImpl) item;
            if (adMaterial.isUsed() || adMaterial.isExpired()) {
                items.remove(item);
            } else if ((adMaterial.getLevelMask() & flags) > 0) {
                return true;
            } else {
                i++;
            }
        }
        return false;
    }
}
