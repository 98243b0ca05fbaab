/*
 * Merges two optional track details into one set of status fields. Each value comes from the
 * current detail when it is present, otherwise from the pending one, otherwise 0 or false.
 */
package com.brivelin.v3.detail.presenter;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TripDetailStatusFieldResolverKt {
   @NotNull
   public static final TripDetailStatusFields resolveStatusFields(@Nullable ResponseTrackDetail current, @Nullable ResponseTrackDetail pending) {
      int commentTimes;
      // Leaving the labeled block through break skips the 0 fallback. For example, a null current
      // with a pending comment_times of 5 gives 5, and two nulls give 0.
      commentResolved: {
         if (current != null) {
            commentTimes = current.comment_times;
         } else {
            if (pending != null) {
               commentTimes = pending.comment_times;
               break commentResolved;
            }

            commentTimes = 0;
         }
      }

      int comments = commentTimes;
      int favoriteTimes;
      favoriteResolved: {
         if (current != null) {
            favoriteTimes = current.favorite_times;
         } else {
            if (pending != null) {
               favoriteTimes = pending.favorite_times;
               break favoriteResolved;
            }

            favoriteTimes = 0;
         }
      }

      int favorites = favoriteTimes;
      boolean isCollected;
      // As for the counts, the current detail wins.
      if (current != null) {
         isCollected = current.is_collected;
      } else {
         isCollected = false;
         if (pending != null) {
            isCollected = pending.is_collected;
         }
      }

      // Sources never mix: when current is non-null, all three fields come from it.
      return new TripDetailStatusFields(comments, favorites, isCollected);
   }
}
