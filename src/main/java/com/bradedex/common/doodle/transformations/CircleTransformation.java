/*
 * Crops a bitmap to the largest centered square and draws that square as a circle on a new bitmap
 * of the square's size. Corners outside the circle are left transparent. The key it reports has no
 * parameters, so every instance yields the same key.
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
 * Returns a bitmap cropped to a centered circle.
 */
public class CircleTransformation implements Transformation {

  public CircleTransformation() {
  }

  @Override
  public Bitmap transform(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    // The circle's diameter is the shorter side. For a 300x200 source it is 200 with radius 100,
    // centers 150 and 100, so the source rect is (50,0,250,200).
    int soureBound = Math.min(width, height);
    int radius = soureBound >> 1;
    int halfWidth = width >> 1;
    int halfHeight = height >> 1;
    Rect rect = new Rect(halfWidth - radius, halfHeight - radius, halfWidth + radius, halfHeight + radius);

    RectF rectF = new RectF(0f, 0f, soureBound, soureBound);
    Bitmap.Config config = bitmap.getConfig();
    // A bitmap can report a null config, so ARGB_8888 is used then.
    Bitmap output = Bitmap.createBitmap(soureBound, soureBound, config != null ? config : Bitmap.Config.ARGB_8888);
    output.setDensity(bitmap.getDensity());

    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    canvas.drawOval(rectF, paint);
    // Order matters: the oval is drawn first, then SRC_IN keeps source pixels only where the oval
    // already has alpha.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rectF, paint);
    return output;
  }

  @Override
  public String getKey() {
    return "Circle";
  }

}
