// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory (AMap 3D map SDK, not served here):
// makes BitmapDescriptors from a bitmap or a drawable resource; the default marker is a plain
// solid circle in the hue asked for (red when none is given).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptorFactory {
    private static final float HUE_RED = 0.0f;

    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** The map view hands its context over so that resources can be read. */
    public static void setContext(Context c) {
        if (c != null && context == null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    private static Context context() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) context = (Context) app;
            } catch (ReflectiveOperationException ignored) {
                // no application yet
            }
        }
        return context;
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) return null;
        return new BitmapDescriptor(image);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        Context c = context();
        if (c == null) return null;
        Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), resourceId);
        if (bitmap == null) {
            // Vector and other non-bitmap drawables are drawn into a bitmap.
            Drawable drawable;
            try {
                drawable = c.getDrawable(resourceId);
            } catch (RuntimeException e) {
                return null;
            }
            if (drawable == null) return null;
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        int size = 48;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{((hue % 360f) + 360f) % 360f, 1f, 1f}));
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return new BitmapDescriptor(bitmap);
    }
}
