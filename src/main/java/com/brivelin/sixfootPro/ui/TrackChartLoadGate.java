/*
 * Issues generation tokens for asynchronous chart loads and decides whether a finished load may
 * still commit its result. A caller calls begin, then canCommit and finish with the returned
 * token; pause, detach and invalidate bump the counter so older tokens stop matching. Forced loads
 * refused while paused or detached, and loads cut off by pause or detach, set a pending flag that
 * resume, attach or takePendingForceUpdate hand back once, so the caller can reload. All methods
 * synchronize on the instance.
 */
package com.brivelin.sixfootPro.ui;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class TrackChartLoadGate {
   public static final int $stable = 8;
   /**
    * Non-null only while a load runs, holding that load's token.
    */
   @Nullable
   private Long activeGeneration;
   private boolean detached;
   private long generation;
   private boolean paused;
   private boolean pendingForceUpdate;

   /**
    * Pausing drops the active load; a pending forced reload or a running load is remembered for resume.
    */
   public final synchronized void pause() {
      this.paused = true;
      this.pendingForceUpdate = this.pendingForceUpdate || this.activeGeneration != null;
      this.invalidate();
   }

   public final synchronized boolean resume() {
      this.paused = false;
      return this.takePendingForceUpdate();
   }

   public final synchronized boolean attach() {
      this.detached = false;
      return this.takePendingForceUpdate();
   }

   public final synchronized void detach() {
      this.pendingForceUpdate = this.pendingForceUpdate || this.activeGeneration != null;
      this.detached = true;
      this.invalidate();
   }

   public final synchronized void invalidate() {
      long current = this.generation;
      this.generation = current + 1;
      this.activeGeneration = null;
   }

   public final synchronized boolean isLoading() {
      boolean loading;
      if (this.activeGeneration != null) {
         loading = true;
      } else {
         loading = false;
      }

      return loading;
   }

   /**
    * Returns 0 when no load starts: paused, detached, or one already running without force. From
    * generation 3, begin(false) returns 4; a later invalidate moves the counter to 5, so finish(4)
    * fails.
    */
   public final synchronized long begin(boolean force) {
      long result;
      if (!this.paused && !this.detached) {
         if (this.activeGeneration != null && !force) {
            result = 0L;
         } else {
            this.pendingForceUpdate = false;
            this.generation = this.generation + 1L;
            this.activeGeneration = Long.valueOf(this.generation);
            result = this.generation;
         }
      } else {
         this.pendingForceUpdate = this.pendingForceUpdate || force ? true : false;
         result = 0L;
      }

      return result;
   }

   public final synchronized boolean canCommit(long requestedGeneration, boolean visible) {
      boolean committable;
      check: {
         if (visible && !this.paused && !this.detached) {
            Long active = this.activeGeneration;
            if (active != null && active.longValue() == requestedGeneration) {
               committable = true;
               break check;
            }
         }

         committable = false;
      }

      return committable;
   }

   /**
    * Only the current token sets the pending flag; stale tokens are ignored.
    */
   public final synchronized void deferUntilVisible(long requestedGeneration) {
      Long active = this.activeGeneration;
      if (active != null && active.longValue() == requestedGeneration) {
         this.pendingForceUpdate = true;
      }

   }

   /**
    * True only for the current token; clearing it lets the next begin(false) proceed.
    */
   public final synchronized boolean finish(long generation) {
      Long active = this.activeGeneration;
      boolean finished = false;
      if (active != null && active.longValue() == generation) {
         this.activeGeneration = null;
         finished = true;
      }

      return finished;
   }

   public final synchronized boolean takePendingForceUpdate() {
      boolean taken = false;
      // The flag is consumed only while active, so it survives until both pause and detach are
      // lifted.
      if (!this.paused && !this.detached && this.pendingForceUpdate) {
         this.pendingForceUpdate = false;
         taken = true;
      }

      return taken;
   }
}
