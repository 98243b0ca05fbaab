/*
 * Immutable holder of a trip's comment count, favorite count and collected flag. It has positional
 * accessors, a copy method that can keep chosen fields, and equality and hashing based on all
 * three fields.
 */
package com.brivelin.v3.detail.presenter;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(
   parameters = 1
)
public final class TripDetailStatusFields {
   public final int commentCount;
   public final int favoriteCount;
   public final boolean isCollected;
   public static final int $stable = 0;

   public TripDetailStatusFields(int commentCount, int favoriteCount, boolean isCollected) {
      this.commentCount = commentCount;
      this.favoriteCount = favoriteCount;
      this.isCollected = isCollected;
   }

   /**
    * component1 to component3 return the fields in constructor order, which allows positional
    * unpacking.
    */
   public final int component1() {
      return this.commentCount;
   }

   public final int component2() {
      return this.favoriteCount;
   }

   public final boolean component3() {
      return this.isCollected;
   }

   public final int getCommentCount() {
      return this.commentCount;
   }

   public final int getFavoriteCount() {
      return this.favoriteCount;
   }

   public final boolean isCollected() {
      return this.isCollected;
   }

   @NotNull
   public final TripDetailStatusFields copy(int commentCount, int favoriteCount, boolean isCollected) {
      return new TripDetailStatusFields(commentCount, favoriteCount, isCollected);
   }

   // Keeps the current value of every field whose bit is set in the mask.
   public static TripDetailStatusFields copy$default(TripDetailStatusFields fields, int commentCount, int favoriteCount, boolean isCollected, int mask, Object marker) {
      // Bit 1 stands for commentCount, bit 2 for favoriteCount and bit 4 for isCollected. For
      // example, mask 5 with arguments (9, 3, true) keeps commentCount and isCollected from fields
      // and takes favoriteCount 3.
      if ((mask & 1) != 0) {
         commentCount = fields.commentCount;
      }

      if ((mask & 2) != 0) {
         favoriteCount = fields.favoriteCount;
      }

      if ((mask & 4) != 0) {
         isCollected = fields.isCollected;
      }

      return fields.copy(commentCount, favoriteCount, isCollected);
   }

   @Override
   @NotNull
   public String toString() {
      // Names all three fields, for example TripDetailStatusFields(commentCount=2,
      // favoriteCount=0, isCollected=false).
      return "TripDetailStatusFields(commentCount=" + this.commentCount + ", favoriteCount=" + this.favoriteCount + ", isCollected=" + this.isCollected + ")";
   }

   @Override
   public int hashCode() {
      // Combines the fields in declaration order with multiplier 31. For example, (1, 2, true)
      // gives (1*31 + 2)*31 + 1231 = 2254, since Boolean.hashCode(true) is 1231.
      int result = Integer.hashCode(this.commentCount);
      result = result * 31 + Integer.hashCode(this.favoriteCount);
      return result * 31 + Boolean.hashCode(this.isCollected);
   }

   @Override
   public boolean equals(@Nullable Object other) {
      // Two holders are equal exactly when all three fields match, which keeps equals consistent
      // with hashCode.
      if (this == other) {
         return true;
      } else if (!(other instanceof TripDetailStatusFields)) {
         return false;
      } else {
         TripDetailStatusFields fields = (TripDetailStatusFields)other;
         if (this.commentCount != fields.commentCount) {
            return false;
         } else if (this.favoriteCount != fields.favoriteCount) {
            return false;
         } else {
            return this.isCollected == fields.isCollected;
         }
      }
   }
}
