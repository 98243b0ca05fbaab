package org.velrolor.osm.views.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copy/close helpers of the vendored tile-map library (short names a/b are the same calls). */
public final class StreamUtils {

    public static final int IO_BUFFER_SIZE = 8 * 1024;

    private StreamUtils() {
    }

    /** Copies everything from in to out; returns the number of bytes. */
    public static long copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[IO_BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    public static long a(final InputStream in, final OutputStream out) throws IOException {
        return copy(in, out);
    }

    public static long b(final InputStream in, final OutputStream out) throws IOException {
        return copy(in, out);
    }

    /** Closes quietly; null is ignored. */
    public static void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                // nothing to do: the stream is gone either way
            }
        }
    }

    public static void a(final Closeable stream) {
        closeStream(stream);
    }
}
