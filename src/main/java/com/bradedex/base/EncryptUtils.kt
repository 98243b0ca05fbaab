/*
 * Encrypts strings to Base64 text with AES and decrypts such text back, using one fixed key built
 * from KEY_MATERIAL, so output of encrypt is readable by decrypt. Both methods build a fresh
 * Cipher on each call and share no mutable state. Any exception is logged, reported through
 * CrashManager and turned into a null result instead of propagating.
 */
package com.bradedex.base

import android.util.Base64
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Logger
import java.io.IOException
import java.nio.charset.Charset
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

internal object EncryptUtils {
    /**
     * ECB mode uses no IV, so the key alone is enough to decrypt; PKCS5 padding rounds output up
     * to whole 16-byte blocks, e.g. a 5-byte input gives 16 bytes and a 16-byte input gives 32.
     */
    private const val CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding"
    private const val KEY_MATERIAL: String = "YOUR_16BYTE_KEY_"
    private val TAG: String = "EncryptUtils"
    private fun toBase64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    fun encrypt(content: String): String? {
        try {
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            val msgBytes = content.toByteArray(Charset.forName("utf-8"))
            // AES accepts only 16, 24 or 32 key bytes; any other length makes cipher.init throw,
            // which the catch below turns into null.
            val keyBytes: ByteArray = KEY_MATERIAL.toByteArray()
            val encryptionKey: Key = SecretKeySpec(keyBytes, "AES")
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey)
            val cipherText = cipher.doFinal(msgBytes)
            Logger.logWithLevel(3, TAG, "Encryption sucesss:$cipherText")

            // Base64.DEFAULT breaks lines and adds a trailing newline; decodeBase64 uses the same
            // flag, so the round trip holds.
            return toBase64(cipherText)
        } catch (e: Exception) {
            Logger.logWithLevel(3, TAG, "Encryption failure", e)
            CrashManager.instance.reportError(
                TAG,
                "encrypt",
                e,
                JSONObject().put("params", "content: $content").toString()
            )
        }
        return null
    }

    fun decrypt(encryptedText: String?): String? {
        try {
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            val keyBytes: ByteArray = KEY_MATERIAL.toByteArray()
            val encryptionKey: Key = SecretKeySpec(keyBytes, "AES")
            cipher.init(Cipher.DECRYPT_MODE, encryptionKey)
            // Malformed Base64, ciphertext whose length is not a block multiple, or bad padding
            // makes decode or doFinal throw, and the method then returns null.
            val cipherText = cipher.doFinal(
                decodeBase64(encryptedText)
            )
            return String(
                cipherText,
                Charset.forName("utf-8")
            )
        } catch (e: Exception) {
            Logger.logWithLevel(3, TAG, "Decryption failure:" + e.message)
            CrashManager.instance.reportError(
                TAG,
                "decrypt",
                e,
                JSONObject().put("params", "content: $encryptedText").toString()
            )
        }
        return null
    }

    @Throws(IOException::class)
    fun decodeBase64(b64: String?): ByteArray {
        return Base64.decode(b64, Base64.DEFAULT)
    }
}
