// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif, whose decoder is native):
// an animated drawable of a GIF file, decoded frame by frame with Glide's pure-Java GIF decoder
// and looped with each frame's delay. It plays from its first draw on, as the original plays from
// creation (frames can only be scheduled once the drawable is attached to a view).
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable, Runnable {
    private final StandardGifDecoder mDecoder;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mSrcRect;
    private Bitmap mFrame;
    private boolean mRunning;
    private boolean mStopped;

    public GifDrawable(String filePath) throws IOException {
        File file = new File(filePath);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        mDecoder = new StandardGifDecoder(new SimpleBitmapProvider());
        if (mDecoder.read(data) != GifDecoder.STATUS_OK || mDecoder.getFrameCount() == 0) {
            throw new IOException("Not a readable GIF: " + filePath);
        }
        mDecoder.advance();
        mFrame = mDecoder.getNextFrame();
        mSrcRect = new Rect(0, 0, mDecoder.getWidth(), mDecoder.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mRunning && !mStopped) start();
        if (mFrame != null) canvas.drawBitmap(mFrame, mSrcRect, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDecoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDecoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
        mStopped = false;
        if (mRunning || mDecoder.getFrameCount() < 2) return;
        mRunning = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + mDecoder.getNextDelay());
    }

    @Override
    public void stop() {
        mStopped = true;
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Each frame reschedules the next with no end, so the animation repeats forever, whatever loop
     * count the GIF file sets. This differs from the library's GifDrawable, which stops once the
     * file's loop count is reached.
     */
    @Override
    public void run() {
        if (!mRunning) return;
        mDecoder.advance();
        Bitmap next = mDecoder.getNextFrame();
        if (next != null) mFrame = next;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(20, mDecoder.getNextDelay()));
    }

    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
