/*
 * Turns shared text into an offer to join a team: share-page URLs, custom-scheme join links
 * carrying base64 JSON, "team:" codes and raw JSON are each parsed into one payload.
 * tryHandleIntent and tryHandleContent feed extractPayload, and a hit opens a dialog that first
 * shows the payload's own fields. A background fetch of the team detail then rebinds the dialog
 * with server values. Tapping join calls the join API, falls back to an apply request on one
 * specific refusal, and opens the chat page on success. The object holds only constants, so every
 * call works from its arguments alone.
 */
package com.brivelin.v2.biz.team

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.entity.TeamDetailV4
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.util.HashMap

@NBSInstrumented
object TeamShareJoinHelper {
    /**
     * Matched as a plain substring, so the path may sit anywhere in the text, including inside
     * another URL.
     */
    private const val TEAM_SHARE_PATH = "pages/TeamSharingSpa/teamIndex.html"
    /**
     * Passed to the chat page as "type": "1" for share URLs, team codes and pasted JSON, "2" only
     * for payloads from the joinTeam deep link.
     */
    private const val CHAT_TYPE_TEAM_SHARE = "1"
    private const val CHAT_TYPE_JOIN_TEAM_DEEP_LINK = "2"

    /**
     * joinTeamId is what the detail and join requests use, and both return without doing anything
     * unless it parses as an Int; displayTeamId is only shown to the user.
     */
    data class TeamSharePayload(
        val joinTeamId: String,
        val displayTeamId: String,
        val teamName: String,
        val thumbnailKey: String,
        val chatType: String
    )

    /**
     * thumbnailUrl may hold a key or relative path; loadAvatar turns it into a full URL.
     */
    data class TeamDialogData(
        val teamName: String,
        val displayTeamId: String,
        val thumbnailUrl: String
    )

    /**
     * Runs the full parse, base64 decoding included, but shows nothing.
     */
    @JvmStatic
    fun canHandle(content: String?): Boolean {
        return extractPayload(content) != null
    }

    @JvmStatic
    fun tryHandleIntent(activity: Activity, intent: Intent?): Boolean {
        val dataString = intent?.dataString
        return tryHandleContent(activity, dataString)
    }

    /**
     * Returns true as soon as a payload parses; the dialog is posted to the UI thread and may
     * appear after this returns.
     */
    @JvmStatic
    fun tryHandleContent(activity: Activity, content: String?): Boolean {
        val payload = extractPayload(content) ?: return false
        showJoinDialog(activity, payload)
        return true
    }

    private fun extractPayload(content: String?): TeamSharePayload? {
        if (content.isNullOrBlank()) return null
        // The set holds the raw text and its percent-decoded form, collapsing to one entry when
        // decoding changes nothing. For "team%3A1086" no parser matches the raw form, but the
        // decoded "team:1086" does.
        val variants = setOf(content, decodeRepeatedly(content))
        for (variant in variants) {
            // Parsers run in a fixed order and the first hit wins, and the raw form is tried
            // before the decoded one.
            parseTeamSharingSpa(variant)?.let { return it }
            parseJoinTeamDeepLink(variant)?.let { return it }
            // 兼容直接粘贴的 team 列表数据串（如 team:1086）
            parseDirectTeamCode(variant)?.let { return it }
            // 兼容直接粘贴 base64 解码后的队伍 JSON 文本
            parseDirectJson(variant)?.let { return it }
        }
        return null
    }

    /**
     * Decodes at most maxLoop times, stopping early once a pass changes nothing, which undoes
     * links encoded more than once: "%2541" becomes "%41", then "A", then stays "A".
     */
    private fun decodeRepeatedly(input: String, maxLoop: Int = 3): String {
        var current = input
        repeat(maxLoop) {
            val decoded = Uri.decode(current)
            if (decoded == current) return current
            current = decoded
        }
        return current
    }

    private fun parseTeamSharingSpa(url: String): TeamSharePayload? {
        if (!url.contains(TEAM_SHARE_PATH)) return null
        val uri = Uri.parse(url)
        // Key order sets priority: with "?id=5&teamx_ID=A12" the join id is "5" and the shown id
        // is "A12"; with only "teamId=7", both are "7".
        val joinTeamId = firstNonBlank(
            uri.getQueryParameter("team_id"),
            uri.getQueryParameter("teamId"),
            uri.getQueryParameter("id")
        ) ?: return null
        val displayTeamId = firstNonBlank(
            uri.getQueryParameter("teamx_ID"),
            uri.getQueryParameter("teamx_id"),
            uri.getQueryParameter("teamxId"),
            uri.getQueryParameter("teamId"),
            joinTeamId
        ) ?: joinTeamId
        // A missing name or thumbnail becomes an empty string, so the parse still succeeds with
        // just an id.
        val teamName = firstNonBlank(
            uri.getQueryParameter("teamName"),
            uri.getQueryParameter("team_name"),
            uri.getQueryParameter("name")
        ).orEmpty()
        val thumbnailKey = firstNonBlank(
            uri.getQueryParameter("thumbnail_key"),
            uri.getQueryParameter("thumbnail"),
            uri.getQueryParameter("thumbnailUrl")
        ).orEmpty()
        return TeamSharePayload(
            joinTeamId = joinTeamId,
            displayTeamId = displayTeamId,
            teamName = teamName,
            thumbnailKey = thumbnailKey,
            chatType = CHAT_TYPE_TEAM_SHARE
        )
    }

    private fun parseJoinTeamDeepLink(deepLinkUrl: String): TeamSharePayload? {
        val uri = runCatching { Uri.parse(deepLinkUrl) }.getOrNull() ?: return null
        if (!uri.scheme.equals("sixfoot", ignoreCase = true)) return null
        if (!uri.host.equals("joinTeam", ignoreCase = true)) return null
        // The id is read from the raw string and decoded here rather than through the Uri query
        // API, so this code alone decides how it is unescaped.
        val encoded = extractJoinTeamId(deepLinkUrl) ?: return null
        val decoded = decodeRepeatedly(encoded)
        // Base64 has no space character, so each space is taken as a '+' lost in transit.
        val normalizedBase64 = decoded.replace(' ', '+')
        val bytes = decodeBase64(normalizedBase64) ?: return null
        // The decoded bytes must form a JSON object; otherwise this link yields no payload.
        return parseDirectJson(String(bytes), chatType = CHAT_TYPE_JOIN_TEAM_DEEP_LINK)
    }

    private fun parseDirectTeamCode(teamCode: String): TeamSharePayload? {
        // "team:1086" gives id "1086", "team:1086:x" still gives "1086", and "team:" or "team: "
        // gives null because the id is blank.
        if (!teamCode.startsWith("team:")) return null
        val parts = teamCode.split(":")
        if (parts.size < 2) return null
        val id = parts[1].trim()
        if (id.isBlank()) return null
        return TeamSharePayload(
            joinTeamId = id,
            displayTeamId = id,
            teamName = "",
            thumbnailKey = "",
            chatType = CHAT_TYPE_TEAM_SHARE
        )
    }

    private fun parseDirectJson(raw: String, chatType: String = CHAT_TYPE_TEAM_SHARE): TeamSharePayload? {
        // Any text that is not a JSON object fails here and returns null, which is why this parser
        // can safely run last on arbitrary input.
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        // optString returns "" for a missing key, so firstNonBlank skips it and falls through to
        // the next name.
        val joinTeamId = firstNonBlank(
            json.optString("team_id"),
            json.optString("teamId"),
            json.optString("id")
        ) ?: return null
        val displayTeamId = firstNonBlank(
            json.optString("teamx_ID"),
            json.optString("teamx_id"),
            json.optString("teamxId"),
            json.optString("teamId"),
            joinTeamId
        ) ?: joinTeamId
        val teamName = firstNonBlank(
            json.optString("teamName"),
            json.optString("team_name"),
            json.optString("name")
        ).orEmpty()
        val thumbnailKey = firstNonBlank(
            json.optString("thumbnail_key"),
            json.optString("thumbnail"),
            json.optString("thumbnailUrl")
        ).orEmpty()
        return TeamSharePayload(
            joinTeamId = joinTeamId,
            displayTeamId = displayTeamId,
            teamName = teamName,
            thumbnailKey = thumbnailKey,
            chatType = chatType
        )
    }

    private fun extractJoinTeamId(uriString: String): String? {
        val match = Regex("(?:\\?|&)id=([^&]+)").find(uriString) ?: return null
        return match.groupValues.getOrNull(1)?.takeIf { it.isNotBlank() }
    }

    private fun decodeBase64(raw: String): ByteArray? {
        // Maps the URL-safe characters onto the standard alphabet.
        val base64Url = raw.replace('-', '+').replace('_', '/')
        // The set keeps insertion order and drops duplicates, so the standard-alphabet form is
        // tried first and identical candidates are tried once. The '=' and '==' variants cover
        // links whose padding was stripped.
        val candidates = linkedSetOf(
            base64Url,
            base64Url + "=",
            base64Url + "==",
            raw,
            raw + "=",
            raw + "=="
        )
        // Each candidate is tried with default flags, then URL-safe without line wraps; the first
        // decode that does not throw wins, even if its bytes turn out not to be JSON.
        for (candidate in candidates) {
            runCatching { Base64.decode(candidate, Base64.DEFAULT) }.getOrNull()?.let { return it }
            runCatching { Base64.decode(candidate, Base64.URL_SAFE or Base64.NO_WRAP) }.getOrNull()?.let { return it }
        }
        return null
    }

    /**
     * Fetches the team detail off the UI thread and prefers each server field when it is
     * non-blank, keeping the payload's value otherwise. On a non-integer id, a failed request or a
     * null body the callback never runs, and the dialog keeps its first values.
     */
    private fun resolveDialogData(payload: TeamSharePayload, onResolved: (TeamDialogData) -> Unit) {
        val teamId = payload.joinTeamId.toIntOrNull() ?: return
        doAsync {
            val teamDetail = runCatching {
                APIService.create().getTeamDetailV4(teamId).execute().body()?.data
            }.getOrNull() ?: return@doAsync
            val name = teamDetail.name
                ?.takeIf { it.isNotBlank() }
                ?: payload.teamName
            // If the server has neither teamx_ID nor id, the payload's shown id is used.
            val displayId = resolveDisplayTeamId(teamDetail)
                .ifBlank { payload.displayTeamId }
            val thumbnail = teamDetail.thumbnail_key
                ?.takeIf { it.isNotBlank() }
                ?: payload.thumbnailKey
            val dialogData = TeamDialogData(
                teamName = name,
                displayTeamId = displayId,
                thumbnailUrl = thumbnail
            )
            uiThread { onResolved(dialogData) }
        }
    }

    private fun resolveDisplayTeamId(teamDetail: TeamDetailV4): String {
        return firstNonBlank(teamDetail.teamx_ID, teamDetail.id).orEmpty()
    }

    private fun firstNonBlank(vararg values: String?): String? {
        // Returns the first argument that is neither null nor blank, in argument order, or null if
        // there is none.
        return values.firstOrNull { !it.isNullOrBlank() }
    }

    private fun showJoinDialog(activity: Activity, payload: TeamSharePayload) {
        // All view work runs on the UI thread, so this can be called from any thread.
        activity.runOnUiThread {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_join_team, null, false)

            val avatarView = view.findViewById<ImageView>(R.id.iv_team_avatar)
            val nameView = view.findViewById<TextView>(R.id.tv_team_name)
            val idView = view.findViewById<TextView>(R.id.tv_team_id)
            val btnJoin = view.findViewById<TextView>(R.id.btn_join)

            val dialog = AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(true)
                .create()

            // The first bind uses the parsed payload only, so the dialog opens without waiting for
            // the network.
            bindDialog(
                nameView = nameView,
                idView = idView,
                activity = activity,
                avatarView = avatarView,
                dialogData = TeamDialogData(
                    teamName = payload.teamName,
                    displayTeamId = payload.displayTeamId,
                    thumbnailUrl = payload.thumbnailKey
                )
            )

            btnJoin.setOnClickListener {
                // The dialog closes before the request starts; the result is reported by a toast
                // or by opening the chat page.
                dialog.dismiss()
                doJoinTeam(payload)
            }

            dialog.show()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Width is 85% of the screen, e.g. 918 px on a 1080 px-wide display, and height wraps
            // the content.
            dialog.window?.setLayout(
                (activity.resources.displayMetrics.widthPixels * 0.85f).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog.window?.setDimAmount(0.5f)
            dialog.setCanceledOnTouchOutside(true)

            resolveDialogData(payload) { resolved ->
                if (dialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {
                    bindDialog(
                        nameView = nameView,
                        idView = idView,
                        activity = activity,
                        avatarView = avatarView,
                        dialogData = resolved
                    )
                }
            }
        }
    }

    private fun bindDialog(
        nameView: TextView,
        idView: TextView,
        activity: Activity,
        avatarView: ImageView,
        dialogData: TeamDialogData
    ) {
        // A blank name shows fixed placeholder text instead of an empty line.
        nameView.text = dialogData.teamName.ifBlank { "未命名团队" }
        idView.text = "队伍ID: ${dialogData.displayTeamId}"
        loadAvatar(activity, avatarView, dialogData.thumbnailUrl)
    }

    private fun normalizeImageUrl(raw: String): String {
        val url = raw.trim()
        if (url.isBlank()) return ""
        return if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) {
            url
        } else {
            val domain = SixfootRetrofit.domain.trimEnd('/')
            val suffix = if (url.startsWith("/")) url else "/$url"
            "$domain$suffix"
        }
    }

    private fun loadAvatar(activity: Activity, avatarView: ImageView, rawThumbnail: String) {
        val resolved = normalizeImageUrl(rawThumbnail)
        if (resolved.isBlank()) {
            // Clearing first cancels any earlier load into this view, so a slower request cannot
            // replace the fallback image later.
            Glide.with(activity.applicationContext).clear(avatarView)
            avatarView.setImageResource(com.velneria.ads.R.drawable.q2)
            return
        }
        Glide.with(activity.applicationContext)
            .load(resolved)
            .transform(CenterCrop(), RoundedCorners((activity.resources.displayMetrics.density * 12).toInt()))
            .placeholder(com.velneria.ads.R.drawable.q2)
            .error(com.velneria.ads.R.drawable.q2)
            .into(avatarView)
    }

    private fun doJoinTeam(payload: TeamSharePayload) {
        val teamId = payload.joinTeamId.toIntOrNull() ?: return
        doAsync {
            try {
                val response = APIService.create().joinTeamV4(teamId, emptyMap()).execute()
                val body = response.body()
                // A call counts as joined only when HTTP succeeds, a body is present and any one
                // of ret, success or status 0 says so.
                val isSuccess = response.isSuccessful && body != null &&
                    (body.ret || body.success || body.status == 0)
                if (isSuccess) {
                    uiThread {
                        openChatAfterJoin(payload.joinTeamId, payload.chatType)
                    }
                } else {
                    // The error body is read once and may be absent or not JSON; both cases leave
                    // root null.
                    val errorJson = runCatching { response.errorBody()?.string() }.getOrNull()
                    val root = if (!errorJson.isNullOrBlank()) {
                        runCatching { JSONObject(errorJson) }.getOrNull()
                    } else null
                    // The JSON "status" wins over the HTTP code, and message keys are tried as
                    // error msg, error message, body msg, body message.
                    val status = root?.optInt("status", response.code()) ?: response.code()
                    val rawMsg = (
                        root?.optString("msg").orEmpty().ifBlank {
                            root?.optString("message").orEmpty().ifBlank {
                                body?.msg.orEmpty().ifBlank { body?.message.orEmpty() }
                            }
                        }
                        ).trim()

                    // A 403 whose message says the user is already a member is treated as success
                    // and opens the chat.
                    if (status == 403 && rawMsg.contains("已经是小队成员")) {
                        uiThread {
                            openChatAfterJoin(payload.joinTeamId, payload.chatType)
                        }
                        return@doAsync
                    }

                    // 仅在提示“需要申请”时提交入队申请
                    val needApply = status == 403 && rawMsg.contains("需要申请")
                    if (needApply) {
                        // The apply request sends a single space as the reason.
                        val applyResp = APIService.create()
                            .applyJoinTeamV4(teamId, mapOf("reason" to " "))
                            .execute()
                        val applyBody = applyResp.body()
                        // Success is judged like the join call; on failure the toast prefers the
                        // error body's msg, then message, then the body's, then fixed text.
                        val applied = applyResp.isSuccessful && applyBody != null &&
                            (applyBody.ret || applyBody.success || applyBody.status == 0)
                        val applyErrorJson = runCatching { applyResp.errorBody()?.string() }.getOrNull()
                        val applyRoot = if (!applyErrorJson.isNullOrBlank()) {
                            runCatching { JSONObject(applyErrorJson) }.getOrNull()
                        } else null
                        uiThread {
                            if (applied) {
                                ToastGlobal.showToast("申请已提交，请等待审核")
                            } else {
                                val msg = applyRoot?.optString("msg").orEmpty().ifBlank {
                                    applyRoot?.optString("message").orEmpty().ifBlank {
                                        (applyBody?.msg ?: applyBody?.message).orEmpty()
                                    }
                                }
                                ToastGlobal.showToast(msg.ifBlank { "申请失败" })
                            }
                        }
                    } else {
                        uiThread {
                            ToastGlobal.showToast(rawMsg.ifBlank { "加入失败" })
                        }
                    }
                }
            } catch (e: Exception) {
                // Network and parsing exceptions inside the try end here as a toast that includes
                // the exception message.
                uiThread {
                    ToastGlobal.showToast("加入失败: ${e.message}")
                }
            }
        }
    }

    /**
     * Called on the UI thread after a join or an already-member reply: it opens the chat route
     * with the team id and type, then posts an UpdateTeamLocation event with true for that team.
     */
    private fun openChatAfterJoin(joinTeamId: String, chatType: String) {
        val params = HashMap<String, Any>()
        params["teamId"] = joinTeamId
        params["type"] = chatType
        SFRouter.pushToFlutter("flutter://chatPage", params)
        TeamEventBus.post(TeamEvent.UpdateTeamLocation(joinTeamId, true))
    }
}
