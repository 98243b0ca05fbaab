package com.brivelin.v3.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brivelin.sixfoot.lib.webview.SixfootWebViewFragment
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.team.TeamShareJoinHelper

/**
 * Opens the page a link names: sixfoot:// app links (team joining, community pages, the main
 * screen's tabs), flutter:// pages, web pages, and the third-party apps' own schemes.
 */
object RouterHelper {
    private const val CIRCLE_DETAIL = "com.belvivex.circlelib.module.detail.CircleDetailNewActivity"
    /** CircleDetailNewActivity.EXTRA_CID: the community id, a Long. */
    private const val EXTRA_CID = "key_cid"
    private const val MAIN_SCREEN = "com.brivelin.sixfootPro.biz.home.ProMainActivity"

    @JvmField
    val instance: RouterHelper = this

    /**
     * An intent for the page the link names, or null when it names none or is opened otherwise
     * (flutter:// pages, team invitations).
     */
    @JvmStatic
    fun createIntent(context: Context, uri: Uri): Intent? {
        val link = uri.toString()
        val scheme = uri.scheme?.lowercase()
        return when {
            RouterHelperKt.thirdPartyAppSchemes.any { link.startsWith(it) } ->
                Intent(Intent.ACTION_VIEW, uri)
            scheme == "http" || scheme == "https" ->
                Intent(context, WebViewWithToolBarActivity::class.java).putExtra(SixfootWebViewFragment.KEY_FOR_URL, link)
            scheme != "sixfoot" -> null
            // The router names its two screens by class name (as ActivityUtils does), so it builds
            // without their closures.
            CommunityDeepLinkContract.parseCommunityId(link) != null ->
                Intent().setClassName(context, CIRCLE_DETAIL)
                    .putExtra(EXTRA_CID, CommunityDeepLinkContract.parseCommunityId(link))
            uri.host == "app_tabbar" ->
                // The main screen switches its tab for this link (NavigationUtils.processSixfootSchema).
                Intent().setClassName(context, MAIN_SCREEN)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("sixfootLink", link)
            else -> null
        }
    }

    @JvmStatic
    fun buildIntent(context: Context, link: String): Intent? = createIntent(context, Uri.parse(link))

    @JvmStatic
    fun open(context: Context, uri: Uri, params: Map<String, Any?>) {
        val link = uri.toString()
        if (uri.scheme == "flutter") {
            SFRouter.openPage(link, params)
            return
        }
        if (context is Activity && TeamShareJoinHelper.canHandle(link)) {
            TeamShareJoinHelper.tryHandleContent(context, link)
            return
        }
        val intent = createIntent(context, uri) ?: return
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun open(context: Context, link: String, params: Map<String, Any?>) = open(context, Uri.parse(link), params)

    @JvmStatic
    fun route(context: Context, uri: Uri, params: Map<String, Any?>) = open(context, uri, params)

    @JvmStatic
    fun navigate(context: Context, link: String, params: Map<String, Any?>) = open(context, link, params)

    @JvmStatic
    fun openScheme(context: Context, link: String, params: Map<String, Any?>) = open(context, link, params)
}
