/*
 * Declares a touch handler for a world window. DefaultImpls provides a static default that ignores
 * the event and returns false.
 */
package earth.worldwind;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public interface WorldWindowController {
   boolean onTouchEvent(@NotNull MotionEvent e);

   public static final class DefaultImpls {
      public static boolean onTouchEvent(@NotNull WorldWindowController controller, @NotNull MotionEvent e) {
         return false;
      }
   }
}
