/*
 * FootprintVideoDecoder wrapper built inside FootprintVideoAdaptivePolicy.selectAfterFailure. It
 * forwards the limit, acceleration and name queries to the wrapped decoder unchanged. Size checks
 * are rewritten: only the requested height is used, to derive a scale from the output spec. That
 * scale is applied to the source format's dimensions, keeping the source aspect ratio, before the
 * wrapped decoder is asked. delegate and $this_observed hold the same decoder.
 */
package com.brivelin.v3.detail.fragment;

public final class FootprintVideoAdaptivePolicy$selectAfterFailure$observedDecoders$1$1 implements FootprintVideoDecoder {
    public final FootprintVideoOutputSpec $outputSpec;
    public final FootprintVideoFormat $source;
    public final FootprintVideoDecoder $this_observed;
    public final FootprintVideoDecoder delegate;
    public final FootprintVideoAdaptivePolicy this$0;

    public FootprintVideoAdaptivePolicy$selectAfterFailure$observedDecoders$1$1(FootprintVideoDecoder footprintVideoDecoder, FootprintVideoOutputSpec footprintVideoOutputSpec, FootprintVideoAdaptivePolicy footprintVideoAdaptivePolicy, FootprintVideoFormat footprintVideoFormat) {
        this.$this_observed = footprintVideoDecoder;
        this.$outputSpec = footprintVideoOutputSpec;
        this.this$0 = footprintVideoAdaptivePolicy;
        this.$source = footprintVideoFormat;
        this.delegate = footprintVideoDecoder;
    }

    @Override // com.brivelin.v3.detail.fragment.FootprintVideoDecoder
    public int getMaxWidth() {
        return this.delegate.getMaxWidth();
    }

    @Override // com.brivelin.v3.detail.fragment.FootprintVideoDecoder
    public int getMaxHeight() {
        return this.delegate.getMaxHeight();
    }

    @Override // com.brivelin.v3.detail.fragment.FootprintVideoDecoder
    public boolean isHardwareAccelerated() {
        return this.delegate.isHardwareAccelerated();
    }

    @Override // com.brivelin.v3.detail.fragment.FootprintVideoDecoder
    public String getName() {
        return this.delegate.getName();
    }

    // Checks the source size scaled to the requested height, rejecting anything whose short side exceeds 1440.
    @Override // com.brivelin.v3.detail.fragment.FootprintVideoDecoder
    public boolean supportsSize(int width, int height, float frameRateFps, int frameRate) {
        // Example: output height 1080 and requested height 720 give a scale of about 0.667. A
        // 1920x1080 source then maps to about 1280x720, whose short side is under 1440, so the
        // wrapped decoder is asked about that size. The requested width is never read. If
        // roundDimension returns null for either dimension, the size counts as unsupported.
        double scale = (double) height / this.$outputSpec.getHeightValue();
        Integer scaledWidthOrNull = FootprintVideoAdaptivePolicy.roundDimension(this.this$0, this.$source.getWidthValue() * scale);
        if (scaledWidthOrNull != null) {
            int scaledWidth = scaledWidthOrNull.intValue();
            Integer scaledHeightOrNull = FootprintVideoAdaptivePolicy.roundDimension(this.this$0, this.$source.getHeightValue() * scale);
            if (scaledHeightOrNull != null) {
                return Math.min(scaledWidth, scaledHeightOrNull.intValue()) <= 1440 && this.$this_observed.supportsSize(scaledWidth, scaledHeightOrNull.intValue(), frameRateFps, frameRate);
            }
        }
        return false;
    }
}
