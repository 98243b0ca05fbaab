/*
 * Turns scanned or pasted text into a CustomMapSourceDraft and wraps failures in Result.
 * parseQrContent dispatches on the trimmed text: a "tbulu?" query goes to parseQueryDraft, a bare
 * http(s) address becomes a one-server draft, and anything else is read as the versioned JSON that
 * the encoder writes. parseTileSource adds a fallback that scans free text for the first URL
 * match. Query payloads carry the tile URL as Base64 DES ciphertext, which is decrypted before
 * validation. URLs that are validated go through normalizeTileUrl, which requires http/https and
 * z, x and y placeholders.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import java.net.URLDecoder
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import okio.ByteString.Companion.decodeBase64
import org.json.JSONArray
import org.json.JSONObject

object TileSourceQrPayloadParser {

    const val SCHEMA_VERSION = 1
    /**
     * The query "v" value is compared as a string, so "01" or "1.0" is rejected.
     */
    private const val VERSION_VALUE = "1"
    private const val TBULU_PREFIX = "tbulu?"
    /**
     * At most 32768 characters, checked on the trimmed input before any parsing.
     */
    private const val MAX_LENGTH = 32 * 1024
    private const val CIPHER_TRANSFORMATION = "DES/ECB/PKCS5Padding"
    private val KEY_BYTES = "CHANGEME".toByteArray(Charsets.US_ASCII)
    /**
     * A match stops at whitespace, quotes, brackets and full-width punctuation, so a URL inside
     * Chinese prose ends where the prose resumes. ASCII comma and semicolon are not excluded, so
     * they are trimmed later.
     */
    private val URL_REGEX = Regex("""https?://[^\s\"'<>（）()\[\]【】，。；]+""", RegexOption.IGNORE_CASE)

    /**
     * Lenient mode allows a blank name and zero servers, and keeps the server URL unvalidated.
     * Version, tile size, level range and coordinate system are still checked.
     */
    fun parseJsonCatching(payload: String): Result<CustomMapSourceDraft> = runCatching {
        parseJsonDraft(payload, allowEmptyName = true)
    }

    /**
     * Whitespace-only input fails as empty because the text is trimmed first.
     */
    fun parseQrContent(raw: String): Result<CustomMapSourceDraft> = runCatching {
        val content = raw.trim()
        if (content.isEmpty()) throw IllegalArgumentException("二维码内容为空")
        if (content.length > MAX_LENGTH) throw IllegalArgumentException("二维码内容过长")
        when {
            // The prefix is tested before the http check, so a "tbulu?" payload is never treated
            // as JSON.
            content.startsWith(TBULU_PREFIX, ignoreCase = true) -> parseQueryDraft(content)
            // Unlike parseHttpUrl, this route runs normalizeTileUrl, so the URL must carry
            // placeholders.
            content.startsWith("http://", ignoreCase = true) || content.startsWith("https://", ignoreCase = true) ->
                CustomMapSourceDraft(servers = listOf(TileServerDraft(normalizeTileUrl(content))))
            else -> parseJsonDraft(content)
        }
    }

    /**
     * Any failure collapses to a default draft, so a caller cannot tell bad input from empty
     * input.
     */
    fun parseOrEmpty(raw: String): CustomMapSourceDraft = parseTileSource(raw).getOrElse { CustomMapSourceDraft() }

    /**
     * Skips the single-token shortcut, so even a clean URL goes through the mixed-text scan with
     * validation.
     */
    fun parseTileUrl(raw: String): Result<CustomMapSourceDraft> = parseTileSource(raw, allowPlainUrl = true)

    private fun parseTileSource(raw: String, allowPlainUrl: Boolean = false): Result<CustomMapSourceDraft> {
        val content = raw.trim()
        if (content.length > MAX_LENGTH) return Result.failure(IllegalArgumentException("图层地址过长"))
        // A leading "{" goes to JSON, which in strict mode needs a non-empty name and exactly one
        // server.
        if (content.startsWith("{") || content.startsWith(TBULU_PREFIX, ignoreCase = true)) return parseQrContent(content)
        // When not validating, a single-token http(s) string is accepted as is, with no
        // placeholder check.
        if (!allowPlainUrl && content.none { it.isWhitespace() } &&
            (content.startsWith("http://", ignoreCase = true) || content.startsWith("https://", ignoreCase = true))
        ) {
            return parseHttpUrl(content)
        }
        // Everything else is scanned for URLs, and the validate flag equals allowPlainUrl.
        return parseTileSourceFromMixedText(content, allowPlainUrl)
    }

    /**
     * Non-http input is redirected to parseQrContent. An http input is wrapped unchanged after the
     * length check.
     */
    fun parseHttpUrl(raw: String): Result<CustomMapSourceDraft> {
        val url = raw.trim()
        if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) {
            return parseQrContent(url)
        }
        return runCatching {
            if (url.length > MAX_LENGTH) throw IllegalArgumentException("二维码内容过长")
            CustomMapSourceDraft(servers = listOf(TileServerDraft(url)))
        }
    }

    /**
     * Picks the first URL found in free text; when [validate] is set, only URLs that pass
     * [normalizeTileUrl] are accepted.
     */
    private fun parseTileSourceFromMixedText(raw: String, validate: Boolean): Result<CustomMapSourceDraft> = runCatching {
        // The sequence is lazy, so scanning stops at the first candidate that survives. For
        // example, a match ending "png," loses its comma before validation.
        val tileUrl = URL_REGEX.findAll(raw)
            .map { it.value.trimEnd(',', ';', '!', '，', '。', '；', '！') }
            .mapNotNull { candidate ->
                if (validate) runCatching { normalizeTileUrl(candidate) }.getOrNull() else candidate
            }
            .firstOrNull()
            ?: throw IllegalArgumentException("未识别到有效瓦片地址")
        // Only the server is set, and name and the other fields keep their defaults.
        CustomMapSourceDraft(servers = listOf(TileServerDraft(tileUrl)))
    }

    private fun parseJsonDraft(raw: String, allowEmptyName: Boolean = false): CustomMapSourceDraft {
        val json = JSONObject(raw)
        // A missing or non-numeric version becomes -1 and is rejected.
        val schemaVersion = json.optInt("schemaVersion", -1)
        if (schemaVersion != SCHEMA_VERSION) throw IllegalArgumentException("不支持的图层配置版本")

        val name = json.optString("name").trim()
        if (!allowEmptyName && name.isEmpty()) throw IllegalArgumentException("图层名称不能为空")

        // Absent fields default to tile size 512 and levels 1 to 18. Explicit levels must lie in
        // 0..24 with min not above max, so min 5 and max 3 fails.
        val tileSize = json.optInt("tileSize", 512)
        if (tileSize != 256 && tileSize != 512) throw IllegalArgumentException("瓦片大小只支持 256 或 512")

        val minLevel = json.optInt("minLevel", 1)
        val maxLevel = json.optInt("maxLevel", 18)
        if (minLevel !in 0..24 || maxLevel !in 0..24 || minLevel > maxLevel) throw IllegalArgumentException("级别范围无效")

        val serversJson = json.optJSONArray("servers") ?: JSONArray()
        // Strict mode needs exactly one server and lenient mode allows zero or one. Two or more
        // servers always fail.
        val minServerCount = if (allowEmptyName) 0 else 1
        if (serversJson.length() !in minServerCount..1) throw IllegalArgumentException("只支持一个瓦片地址")
        val servers = if (serversJson.length() == 0) {
            emptyList()
        } else {
            val serverJson = serversJson.optJSONObject(0) ?: throw IllegalArgumentException("瓦片地址配置无效")
            listOf(
                TileServerDraft(
                    url = if (allowEmptyName) serverJson.optString("url") else normalizeTileUrl(serverJson.optString("url")),
                    params = serverJson.optString("params", "")
                )
            )
        }

        // A missing "standard" reaches fromStandard as an empty string, and a null result is
        // rejected.
        val coordinateSystem = CustomMapCoordinateSystem.fromStandard(json.optString("standard"))
            ?: throw IllegalArgumentException("不支持的坐标系")

        return CustomMapSourceDraft(
            name = name,
            description = json.optString("description", ""),
            tileSize = tileSize,
            minLevel = minLevel,
            maxLevel = maxLevel,
            coordinateSystem = coordinateSystem,
            servers = servers
        )
    }

    /**
     * 解析二维码格式：
     * tbulu?v=1&n=名称&d=描述&u=加密瓦片地址&c=standard&t=512&mi=1&ma=18&h=参数
     */
    private fun parseQueryDraft(content: String): CustomMapSourceDraft {
        // Only "tbulu?" with nothing after it yields an empty query and fails.
        val query = content.substringAfter('?', "")
        if (query.isEmpty()) throw IllegalArgumentException("图层二维码格式无效")
        val values = linkedMapOf<String, String>()
        // A fragment after '#' is dropped and empty segments are skipped. A key without '=' maps
        // to an empty value, and a repeated key keeps its last value.
        query.substringBefore('#').split('&').filter { it.isNotEmpty() }.forEach { part ->
            val separator = part.indexOf('=')
            val key = if (separator >= 0) part.substring(0, separator) else part
            val value = if (separator >= 0) part.substring(separator + 1) else ""
            // Form decoding turns '+' into a space, which decryptTileUrl later undoes.
            values[urlDecode(key)] = urlDecode(value)
        }
        if (values["v"] != VERSION_VALUE) throw IllegalArgumentException("不支持的图层配置版本")
        val name = values["n"].orEmpty().trim()
        if (name.isEmpty()) throw IllegalArgumentException("图层名称不能为空")
        // Unlike JSON, t, mi and ma have no defaults, so an absent or non-integer value fails.
        val tileSize = values["t"]?.toIntOrNull() ?: throw IllegalArgumentException("瓦片大小无效")
        if (tileSize != 256 && tileSize != 512) throw IllegalArgumentException("瓦片大小只支持 256 或 512")
        val minLevel = values["mi"]?.toIntOrNull() ?: throw IllegalArgumentException("最小级别无效")
        val maxLevel = values["ma"]?.toIntOrNull() ?: throw IllegalArgumentException("最大级别无效")
        if (minLevel !in 0..24 || maxLevel !in 0..24 || minLevel > maxLevel) throw IllegalArgumentException("级别范围无效")
        val coordinateSystem = CustomMapCoordinateSystem.fromStandard(values["c"])
            ?: throw IllegalArgumentException("不支持的坐标系")
        val encryptedUrl = values["u"].orEmpty()
        if (encryptedUrl.isEmpty()) throw IllegalArgumentException("瓦片地址配置无效")
        // The decrypted text must still pass the scheme and placeholder checks.
        val tileUrl = normalizeTileUrl(decryptTileUrl(encryptedUrl))
        return CustomMapSourceDraft(
            name = name,
            description = values["d"].orEmpty(),
            tileSize = tileSize,
            minLevel = minLevel,
            maxLevel = maxLevel,
            coordinateSystem = coordinateSystem,
            servers = listOf(TileServerDraft(tileUrl, values["h"].orEmpty()))
        )
    }

    private fun decryptTileUrl(encrypted: String): String {
        // Restores the '+' characters that Base64 uses and that URL decoding turned into spaces.
        val source = encrypted.replace(' ', '+')
        // okio returns null for malformed Base64.
        val ciphertext = source.decodeBase64()?.toByteArray() ?: throw IllegalArgumentException("瓦片地址密文无效")
        return try {
            // Any cipher error, such as a bad length or padding, becomes one generic message and
            // the cause is dropped.
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY_BYTES, "DES"))
            String(cipher.doFinal(ciphertext), Charsets.UTF_8)
        } catch (e: Exception) {
            throw IllegalArgumentException("瓦片地址密文无效")
        }
    }

    /**
     * Malformed escapes such as "%zz" make URLDecoder throw, and that is rethrown with the
     * parser's own message.
     */
    private fun urlDecode(value: String): String = try {
        URLDecoder.decode(value, Charsets.UTF_8.name())
    } catch (e: IllegalArgumentException) {
        throw IllegalArgumentException("图层二维码参数无效")
    }

    private fun normalizeTileUrl(raw: String): String {
        val url = raw.trim()
        // The scheme is the text before the first colon, so input with no colon gives "" and
        // fails.
        val scheme = url.substringBefore(":", "").lowercase()
        if (scheme != "http" && scheme != "https") throw IllegalArgumentException("瓦片地址只支持 http/https")
        // The URL is returned trimmed but otherwise unchanged once all three placeholders pass
        // hasPlaceholder.
        if (!url.hasPlaceholder("z") || !url.hasPlaceholder("x") || !url.hasPlaceholder("y")) {
            throw IllegalArgumentException("瓦片地址必须包含 {z}、{x}、{y}")
        }
        return url
    }
}
