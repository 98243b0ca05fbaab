/*
 * Copies a user-picked image Uri into the app cache under a random name and returns the final
 * path. Bytes stream into a ".partial" file with a 64 MiB cap. The header is then checked to
 * decode as an image with real dimensions, and only then is the file renamed to its final name.
 * Any failure deletes both files and rethrows, so no partial or invalid image is left behind.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.File
import java.util.UUID

@NBSInstrumented
internal object SharePosterCustomBackgroundRepository {
    fun cacheBackground(context: Context, uri: Uri): String {
        val directory = File(context.cacheDir, "share_poster_backgrounds")
        if (!directory.isDirectory && !directory.mkdirs()) {
            error("无法创建背景缓存")
        }
        val target = File(directory, "background_${UUID.randomUUID()}.img")
        val partial = File(directory, "${target.name}.partial")
        try {
            checkNotNull(context.contentResolver.openInputStream(uri)) { "无法读取背景图片" }.use { input ->
                partial.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 2)
                    var total = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        // 64L shl 20 is 67,108,864 bytes; the check runs before write, so the
                        // chunk that crosses the limit is never written.
                        check(total <= 64L shl 20) { "背景图片过大" }
                        output.write(buffer, 0, read)
                    }
                }
            }
            // inJustDecodeBounds reads only the header dimensions without allocating pixels; data
            // that cannot be decoded leaves outWidth and outHeight non-positive.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            NBSBitmapFactoryInstrumentation.decodeFile(partial.absolutePath, options)
            check(options.outWidth > 0 && options.outHeight > 0) { "背景图片格式无效" }
            check(partial.renameTo(target)) { "无法保存背景图片" }
            return target.absolutePath
        } catch (throwable: Throwable) {
            partial.delete()
            target.delete()
            throw throwable
        }
    }
}
