/*
 * Loads an image URL into an ImageView through whichever of Glide or Picasso is present at
 * runtime. Both libraries are referenced only by class name and reflection. loadImage probes for
 * Glide first, then Picasso, and only logs an error when neither class is found. Each loader walks
 * the library's fluent calls by reflection with a placeholder resource, and any failure is logged
 * rather than thrown.
 */
package com.velrilio.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.lang.reflect.Method;

public class ImageLoader {


    private static final String TAG = "ImageLoader";

    public static void loadImage(Context context, String imageUrl, int defaultImage, ImageView view) {
        // Glide is checked first, so it wins when both libraries are present; with neither, the
        // image is never loaded and only an error is logged.
        if (isClassAvailable("com.bumptech.glide.Glide")) {
            loadWithGlide(context, imageUrl, defaultImage, view);
        } else if (isClassAvailable("com.squareup.picasso.Picasso")) {
            loadWithPicasso(context, imageUrl, defaultImage, view);
        } else {
            Log.e(TAG, "No suitable image loading library found");
        }
    }

    private static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void loadWithGlide(Context context, String imageUrl, int defaultImage, ImageView view) {
        try {
            Class<?> glideClass = Class.forName("com.bumptech.glide.Glide");
            // with(Context) is static, so it is invoked with a null receiver.
            Method withMethod = glideClass.getMethod("with", Context.class);
            Object requestManager = withMethod.invoke(null, context);

            // Each later method is looked up on the runtime class of the object returned by the
            // previous call, following the fluent chain; into() is the call that starts the load.
            Method loadMethod = requestManager.getClass().getMethod("load", String.class);
            Object requestBuilder = loadMethod.invoke(requestManager, imageUrl);

            Method placeholderMethod = requestBuilder.getClass().getMethod("placeholder", int.class);
            placeholderMethod.invoke(requestBuilder, defaultImage);

            Method intoMethod = requestBuilder.getClass().getMethod("into", ImageView.class);
            intoMethod.invoke(requestBuilder, view);
        } catch (Exception e) {
            // Any failure, including a missing method or an exception thrown inside the library,
            // is logged here and not rethrown.
            Log.e(TAG, "Error loading image with Glide", e);
        }
    }

    private static void loadWithPicasso(Context context, String imageUrl, int defaultImage, ImageView view) {
        try {
            Class<?> picassoClass = Class.forName("com.squareup.picasso.Picasso");
            // Picasso.get() takes no context, so the context argument is unused on this path.
            Method getMethod = picassoClass.getMethod("get");
            Object picasso = getMethod.invoke(null);

            Method loadMethod = picasso.getClass().getMethod("load", String.class);
            Object requestCreator = loadMethod.invoke(picasso, imageUrl);

            Method placeholderMethod = requestCreator.getClass().getMethod("placeholder", int.class);
            placeholderMethod.invoke(requestCreator, defaultImage);

            Method intoMethod = requestCreator.getClass().getMethod("into", ImageView.class);
            intoMethod.invoke(requestCreator, view);
        } catch (Exception e) {
            Log.e(TAG, "Error loading image with Picasso", e);
        }
    }


}
