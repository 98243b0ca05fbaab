/*
 * Numbers collection requests so late results can be dropped: take an id from nextGeneration, then
 * check isCurrent before using the result.
 */
package com.brivelin.sixfootPro.biz.collection;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(
   parameters = 0
)
public final class CollectionRequestGeneration {
   public static final int $stable = 8;
   public long generation;

   public final synchronized boolean isCurrent(long requestId) {
      return requestId == this.generation;
   }

   public final synchronized long nextGeneration() {
      // Returns the incremented value, so from zero the first id is 1 and any later call makes
      // earlier ids stale.
      return this.generation += 1L;
   }

   // Advances the generation so that every outstanding request becomes stale.
   public final synchronized void reset() {
      this.generation += 1L;
   }
}
