/*
 * Turns one map source draft into QR text plus a bit matrix that is proven to decode back to that
 * text. The text must first parse back into an equal draft; the QR code is then rendered and read
 * with ZXing, and up to three higher versions are tried if reading fails. Every failure becomes an
 * IllegalArgumentException with a message for the user, and checkActive runs between costly steps
 * so the caller can abort.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

internal object CustomMapSourceQrPayload {
    fun encode(draft: CustomMapSourceDraft): String {
        // Returns only the text, but a 768-pixel matrix is still rendered and verified, so the
        // same exceptions apply.
        return generateQr(draft, 768).first
    }

    fun generateQr(
        draft: CustomMapSourceDraft,
        size: Int,
        checkActive: () -> Unit = {}
    ): Pair<String, BitMatrix> {
        // Exactly one server is accepted; zero, or two or more, are rejected before any encoding.
        if (draft.servers.size != 1) {
            throw IllegalArgumentException("该图源包含多个瓦片地址或缺少地址，暂不支持生成二维码")
        }
        val payload = TileSourceQrPayloadEncoder.encode(draft)
        val parsed = TileSourceQrPayloadParser.parseQrContent(payload)
            .getOrElse {
                throw IllegalArgumentException("图源配置不完整或格式无效，无法生成二维码")
            }
        // Data class equality means every field of the parsed draft must match the original, so a
        // field the payload cannot carry fails here.
        if (parsed != draft) {
            throw IllegalArgumentException("图源配置无法完整还原，请先编辑并保存图源后重试")
        }

        val errorCorrectionLevel = ErrorCorrectionLevel.M
        // The map is mutable so the retry loop can add QR_VERSION; MARGIN is counted in modules.
        val hints = mutableMapOf<EncodeHintType, Any>(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to errorCorrectionLevel,
            EncodeHintType.MARGIN to 4
        )
        return try {
            checkActive()
            val writer = QRCodeWriter()
            val matrix = writer.encode(payload, BarcodeFormat.QR_CODE, size, size, hints)
            if (verifyQr(payload, matrix)) {
                payload to matrix
            } else {
                checkActive()
                // Retry with up to three larger versions when the default one cannot be read back
                val recommendedVersion = Encoder.encode(payload, errorCorrectionLevel, hints).version.versionNumber
                val maxVersion = minOf(recommendedVersion + 3, 40)
                var foundMatrix: BitMatrix? = null
                for (version in recommendedVersion + 1..maxVersion) {
                    checkActive()
                    hints[EncodeHintType.QR_VERSION] = version
                    val encoded = writer.encode(
                        payload,
                        BarcodeFormat.QR_CODE,
                        size,
                        size,
                        hints
                    )
                    if (verifyQr(payload, encoded)) {
                        foundMatrix = encoded
                        break
                    }
                }
                foundMatrix?.let { payload to it }
                    ?: run {
                        checkActive()
                        throw IllegalArgumentException("无法生成可识别的图源二维码，请调整图源信息后重试")
                    }
            }
        } catch (_: WriterException) {
            throw IllegalArgumentException("图源配置内容过长，无法生成二维码")
        }
    }

    private fun verifyQr(payload: String, matrix: BitMatrix): Boolean {
        // Pixels are stored row by row: on a width of 100, index 250 is x 50, y 2. Set modules
        // become opaque black and all others opaque white.
        val pixels = IntArray(matrix.width * matrix.height)
        for (index in pixels.indices) {
            val x = index % matrix.width
            val y = index / matrix.width
            pixels[index] = if (matrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        }
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(matrix.width, matrix.height, pixels)))
        return try {
            // The decode is limited to QR with TRY_HARDER. It counts only when the decoded text
            // equals the payload exactly, and any ReaderException counts as unreadable.
            MultiFormatReader()
                .decode(
                    bitmap,
                    mapOf(
                        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
                        DecodeHintType.TRY_HARDER to true
                    )
                )
                .text == payload
        } catch (_: ReaderException) {
            false
        }
    }
}
