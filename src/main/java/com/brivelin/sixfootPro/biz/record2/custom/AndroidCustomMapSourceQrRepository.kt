/*
 * Turns a custom map source draft into a QR image and a share card, then writes both as PNG files
 * into a cache subfolder. The share card shows the QR code above the wrapped, centered name and a
 * fixed hint line. importQrArtifact reads the card file that createQrArtifact wrote, so it needs
 * an artifact from that call. Cancellation is checked between the heavy steps, and both bitmaps
 * are recycled in finally blocks once the writes finish or fail. PNG files in the folder older
 * than a day are deleted before each new pair is written.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.google.zxing.common.BitMatrix
import com.brivelin.sixfoot.utils.MediaStoreSaver

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class AndroidCustomMapSourceQrRepository(context: Context) : CustomMapSourceQrRepository {

    private val appContext = context.applicationContext

    override suspend fun createQrArtifact(draft: CustomMapSourceDraft): CustomMapSourceQrArtifact =
        withContext(Dispatchers.Default) {
            currentCoroutineContext().ensureActive()
            // The context captured here lets the generateQr callback check for cancellation
            // without calling currentCoroutineContext itself. Only the matrix, the second element
            // of the returned pair, is used.
            val context = currentCoroutineContext()
            val matrix = CustomMapSourceQrPayload.generateQr(draft, 768) {
                context.ensureActive()
            }.second
            currentCoroutineContext().ensureActive()
            val qrBitmap = matrix.toBitmap()
            // The nested finally blocks recycle each bitmap even when card drawing or a write
            // throws. withContext suspends until the IO block ends, so recycling never happens
            // during a write.
            try {
                val cardBitmap = createShareCard(draft.name, qrBitmap)
                try {
                    currentCoroutineContext().ensureActive()
                    withContext(Dispatchers.IO) {
                        val directory = appContext.cacheDir.resolve(CACHE_DIR_NAME)
                        if (!directory.isDirectory && !directory.mkdirs()) {
                            throw IllegalStateException("无法创建二维码图片，请重试")
                        }
                        deleteStaleFiles(directory)
                        currentCoroutineContext().ensureActive()
                        // One token in both file names links the QR file to its card.
                        val token = UUID.randomUUID().toString()
                        val artifact = CustomMapSourceQrArtifact(
                            qrFile = directory.resolve("qr_$token.png"),
                            cardFile = directory.resolve("card_$token.png"),
                        )
                        qrBitmap.writePng(artifact.qrFile)
                        currentCoroutineContext().ensureActive()
                        cardBitmap.writePng(artifact.cardFile)
                        currentCoroutineContext().ensureActive()
                        artifact
                    }
                } finally {
                    cardBitmap.recycle()
                }
            } finally {
                qrBitmap.recycle()
            }
        }

    override suspend fun importQrArtifact(artifact: CustomMapSourceQrArtifact): Boolean =
        withContext(Dispatchers.IO) {
            currentCoroutineContext().ensureActive()
            // Returns true only when saveToGallery returns non-null. The gallery name uses a fresh
            // UUID, not the cache token.
            MediaStoreSaver.saveToGallery(
                context = appContext,
                source = artifact.cardFile,
                displayName = "Sixfoot_map_source_${UUID.randomUUID()}.png",
                mimeType = "image/png",
            ) != null
        }

    // Card layout: QR code on top, then the title, then the hint line, all centered.
    private suspend fun createShareCard(title: String, qrBitmap: Bitmap): Bitmap {
        currentCoroutineContext().ensureActive()
        val titleLayout = createTextLayout(title, 52f, Color.rgb(51, 51, 51))
        val subtitleLayout = createTextLayout("使用六只脚扫一扫，导入该图源", 36f, Color.rgb(153, 153, 153))
        // With a 60 px title and a 45 px subtitle: titleTop = 96 + 768 + 56 = 920, subtitleTop =
        // 60 + 920 + 20 = 1000, and cardHeight = 45 + 1000 + 88 = 1133. A long name that wraps to
        // many lines can pass 4096 and throw here.
        val titleTop = CARD_PADDING_TOP + 768 + QR_TEXT_GAP
        val subtitleTop = titleLayout.height + titleTop + TEXT_GAP
        val cardHeight = subtitleLayout.height + subtitleTop + CARD_PADDING_BOTTOM
        if (cardHeight > MAX_CARD_HEIGHT) {
            throw IllegalArgumentException("图源信息过长，无法生成分享卡片")
        }
        currentCoroutineContext().ensureActive()
        val card = Bitmap.createBitmap(CARD_WIDTH, cardHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(card)
        canvas.drawColor(Color.WHITE)
        // Centers the QR code horizontally: (1080 - 768) / 2 = 156 px. This assumes the bitmap has
        // the 768 px size requested from generateQr.
        canvas.drawBitmap(qrBitmap, (CARD_WIDTH - 768) / 2f, CARD_PADDING_TOP.toFloat(), null)
        canvas.drawTextLayout(titleLayout, titleTop)
        canvas.drawTextLayout(subtitleLayout, subtitleTop)
        return card
    }

    /**
     * Starts with every pixel white and paints set bits black, in row-major order (index width * y
     * + x). Cancellation is checked every 16 rows.
     */
    private suspend fun BitMatrix.toBitmap(): Bitmap {
        val pixels = IntArray(width * height) { Color.WHITE }
        for (y in 0 until height) {
            if (y % 16 == 0) {
                currentCoroutineContext().ensureActive()
            }
            for (x in 0 until width) {
                if (get(x, y)) {
                    pixels[width * y + x] = Color.BLACK
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun Canvas.drawTextLayout(layout: StaticLayout, top: Int) {
        // save and restore stop the translation from shifting later draws on the same canvas.
        save()
        translate(TEXT_HORIZONTAL_PADDING.toFloat(), top.toFloat())
        layout.draw(this)
        restore()
    }

    /**
     * Removes only regular .png files modified more than 24 hours ago. A null listing deletes
     * nothing, and a failed delete is ignored.
     */
    private suspend fun deleteStaleFiles(directory: File) {
        val expiredBefore = System.currentTimeMillis() - MAX_FILE_AGE_MS
        directory.listFiles()?.forEach { file ->
            currentCoroutineContext().ensureActive()
            if (file.isFile && file.extension == "png" && file.lastModified() < expiredBefore) {
                file.delete()
            }
        }
    }

    private fun createTextLayout(text: String, textSize: Float, color: Int): StaticLayout {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.color = color
        // The wrap width is 1080 - 2 * 72 = 936 px. setLineSpacing adds 8 px between wrapped
        // lines.
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, CARD_WIDTH - 2 * TEXT_HORIZONTAL_PADDING)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setIncludePad(false)
            .setLineSpacing(8f, 1f)
            .build()
    }

    private fun Bitmap.writePng(file: File) {
        // use closes the stream whether compress succeeds or this throws.
        FileOutputStream(file).use { output ->
            if (!compress(Bitmap.CompressFormat.PNG, 100, output)) {
                throw IOException("二维码图片生成失败，请重试")
            }
        }
    }

    private companion object {
        const val CARD_WIDTH = 1080
        const val CARD_PADDING_TOP = 96
        const val QR_TEXT_GAP = 56
        const val TEXT_GAP = 20
        const val CARD_PADDING_BOTTOM = 88
        const val TEXT_HORIZONTAL_PADDING = 72
        const val MAX_CARD_HEIGHT = 4096
        const val CACHE_DIR_NAME = "map_source_qr"
        const val MAX_FILE_AGE_MS = 24 * 60 * 60 * 1000L
    }
}
