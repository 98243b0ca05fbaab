/*
 * Replaces a file's contents in one step. The bytes go into a uniquely named hidden temporary file
 * beside the destination, are synced to disk, and the temporary file is then atomically moved over
 * the destination, so readers see either the old file or the complete new one. writeFile only
 * forwards here, and IOException escapes unchanged without being declared.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public final class OfflineAreaRepositoryKt {

    public static final void writeFile(final File destination, final byte[] bytes) {
        writeFileAtomically(destination, bytes);
    }

    public static final void writeFileAtomically(final File destination, final byte[] bytes) {
        // 先写入随机临时文件，再用原子替换；任何异常都必须能清理，不能放出半成品。
        final File temporary = new File(destination.getParentFile(),
            "." + destination.getName() + "-" + UUID.randomUUID() + ".pending");
        try {
            try (FileOutputStream output = new FileOutputStream(temporary)) {
                output.write(bytes);
                output.getFD().sync();
            }
            Files.move(temporary.toPath(), destination.toPath(),
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw OfflineAreaRepositoryKt.<RuntimeException>rethrowUnchecked(e);
        } finally {
            // After a successful move the temporary path no longer exists, so this cleanup acts
            // only on failure. A failed delete throws IllegalStateException, which replaces any
            // exception already in flight.
            if (temporary.exists() && !temporary.delete()) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    // 不声明受检异常，原样抛出 IOException。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
