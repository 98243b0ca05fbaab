/*
 * Draws a footprint group as a 640 by 320 card bitmap and shows it as a screen-space texture in
 * the globe's render pass. show() renders the bitmap at once and moves the old ImageSource into
 * previousImage. The next doRender() evicts that old source from the resource cache and then draws
 * the current one at a fixed pixel position. Calling show(null, …) clears the card, and the
 * replaced image is still released on the following pass.
 */
package com.brivelin.v3.detail.track3d

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import earth.worldwind.draw.DrawableScreenTexture
import earth.worldwind.render.AbstractRenderable
import earth.worldwind.render.RenderContext
import earth.worldwind.render.image.ImageSource
import earth.worldwind.render.program.BasicShaderProgram
import earth.worldwind.util.SynchronizedPool
import kotlin.math.min

class ReplayExportCard : AbstractRenderable("脚印内容") {

    private var previousImage: ImageSource? = null
    private var currentImage: ImageSource? = null
    /**
     * Recycles DrawableScreenTexture objects, because doRender obtains a fresh one for each frame
     * it draws.
     */
    private val texturePool = SynchronizedPool<DrawableScreenTexture>()

    override fun doRender(rc: RenderContext) {
        // The image replaced by the last show() is passed to rc.renderResourceCache.remove once on the next pass and
        // then dropped.
        previousImage?.let { rc.renderResourceCache.remove(it) }
        previousImage = null
        // With no card set the method stops here, after the eviction above, so clearing the card
        // still frees the old texture.
        val image = currentImage ?: return
        // When no texture comes back for the image, nothing is drawn this frame and the next pass
        // asks again.
        rc.getTexture(image, null)?.let { texture ->
            val drawable = DrawableScreenTexture.obtain(texturePool)
            // One shader program is shared through the resource cache; it is created and stored,
            // sized by its programLength, only when missing.
            val program = rc.renderResourceCache[BasicShaderProgram::class] as? BasicShaderProgram
                ?: BasicShaderProgram().also { rc.renderResourceCache.put(BasicShaderProgram::class, it, it.programLength) }
            drawable.program = program
            drawable.texture = texture
            drawable.color.set(1f, 1f, 1f, 1f)
            drawable.opacity = 1f
            drawable.enableDepthTest = false
            // Maps the unit square to exactly 640 by 320 pixels, the card bitmap's size, so texels
            // land one to one, offset by 40 and 90 pixels.
            drawable.unitSquareTransform.setToIdentity().multiplyByTranslation(40.0, 90.0, 0.0).multiplyByScale(640.0, 320.0, 1.0)
            rc.offerScreenDrawable(drawable, 0.0)
        }
    }

    fun show(group: ReplayFootprintGroup?, image: Bitmap?) {
        previousImage = currentImage
        currentImage = group?.let { target ->
            val bitmap = drawCardBitmap(target, image)
            ImageSource.fromBitmapFactory(object : ImageSource.BitmapFactory {
                override val isRunBlocking: Boolean = true

                override suspend fun createBitmap(): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
            })
        }
    }

    private fun drawCardBitmap(group: ReplayFootprintGroup, image: Bitmap?): Bitmap {
        val width = 640
        val height = 320
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), 24f, 24f, paint)

        val inset = 24f
        val thumbnailSize = 224f
        if (image != null) {
            // Fit-inside scale into a 224 square: a 448x224 image gets min(0.5, 1.0) = 0.5 and
            // becomes 224x112, placed at left 24 and top 24 + 40 + 56 = 120.
            val scale = min(thumbnailSize / image.width, thumbnailSize / image.height)
            val scaledWidth = image.width * scale
            val scaledHeight = image.height * scale
            val left = inset + (thumbnailSize - scaledWidth) / 2f
            val top = inset + 40f + (thumbnailSize - scaledHeight) / 2f
            canvas.drawBitmap(
                image,
                Rect(0, 0, image.width, image.height),
                RectF(left, top, left + scaledWidth, top + scaledHeight),
                paint
            )
        }

        // The text column starts at 24 + 224 + 24 = 272 beside a thumbnail, else at 24, so the
        // layout width below is 640 - 24 - 272 = 344 or 592.
        val textLeft = inset + if (image != null) thumbnailSize + 24f else 0f
        val checkpoint = group.findRepresentativeCheckpoint()
        val hasImageUri = checkpoint.imageUri?.isNotBlank() == true ||
                checkpoint.thumbnailUri?.isNotBlank() == true
        // The note is added only when the representative checkpoint has an image or thumbnail URI
        // but no bitmap was passed in.
        val unavailable = image == null && hasImageUri
        val text = buildString {
            append(ReplayFootprintPolicy.resolveTitle(checkpoint).take(4_000))
            if (unavailable) {
                append("\n图片暂不可用")
            }
        }
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(20, 20, 20)
            textSize = 24f
        }
        // Header baseline at y = 40 in 24-pixel text; the item count appears only for groups of
        // two or more.
        canvas.drawText(
            if (group.items.size > 1) {
                "脚印 · 此处 ${group.items.size} 条"
            } else {
                "脚印"
            },
            inset,
            40f,
            textPaint
        )
        // The same paint is enlarged only after the header is drawn, so the header keeps 24
        // pixels.
        textPaint.textSize = 28f
        val layout = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            textPaint,
            width - inset.toInt() - textLeft.toInt()
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setMaxLines(6)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setLineSpacing(4f, 1f)
            .build()
        canvas.save()
        // StaticLayout draws from its own origin, so the canvas is moved to (textLeft, 64) and
        // restored afterwards.
        canvas.translate(textLeft, 64f)
        layout.draw(canvas)
        canvas.restore()
        return bitmap
    }
}
