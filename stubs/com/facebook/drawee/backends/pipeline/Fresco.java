// Stand-in for Fresco's entry point (com.facebook.fresco, whose decoders are native): hands out
// the one image pipeline of the process.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

public final class Fresco {
    private static final ImagePipeline sImagePipeline = new ImagePipeline();

    private Fresco() {
    }

    public static ImagePipeline getImagePipeline() {
        return sImagePipeline;
    }
}
