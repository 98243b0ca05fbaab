/*
 * Copies a bitmap onto a new bitmap of the same size with its corners rounded by a fixed pixel
 * radius. The radius is also part of the key.
 */
package com.bradedex.common.doodle.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bradedex.common.doodle.interfaces.Transformation;

/**
 * A transformation to display an image with rounded corners
 */
public class RoundedTransformation implements Transformation {

  public final int radius;

  /**
   *
   * @param radius corner radius on pixel
   */
  public RoundedTransformation(final int radius) {
    this.radius = radius;
  }

  @Override
  public Bitmap transform(Bitmap bitmap) {
    // A zero or negative radius returns the input object itself, not a copy.
    if (radius <= 0) {
      return bitmap;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Rect rect = new Rect(0, 0, width, height);
    Bitmap.Config config = bitmap.getConfig();
    // A null config from the source falls back to ARGB_8888.
    Bitmap output = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
    output.setDensity(bitmap.getDensity());

    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    canvas.drawRoundRect(new RectF(rect), radius, radius, paint);

    // The rounded rect is drawn first as a mask, and SRC_IN then keeps bitmap pixels only inside
    // it, leaving the corners transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }

  @Override
  public String getKey() {
    // Instances with different radii get different keys, for example "Rounded:8" and "Rounded:12".
    return "Rounded:" + radius;
  }
}
