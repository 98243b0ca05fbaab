/*
 * Shows a user's profile page. onCreate reads the user id from the intent, sets up the collapsing
 * toolbar and then requests that user's info. On success the header views are filled and a pager
 * of tabs is built from the trip and place counts. The follow button calls follow or unfollow
 * based on is_follow, then flips is_follow in the same response object the button's listener
 * captured, so the next tap picks the opposite call. Every request is added to callList from
 * BaseActivity.
 */
package com.brivelin.v2.biz.profile.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.ads.base.utils.Trace
import com.google.android.material.appbar.AppBarLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.entity.ResponsePersonInfo
import com.brivelin.v3.AppBarStateChangeListener
import kotlinx.android.synthetic.main.v2_activity_profile.*
import org.jetbrains.anko.intentFor

class UserProfileActivity : BaseActivity() {
    /**
     * Stays 0 when the intent has no id, and isSelf compares it with the logged-in user's id.
     */
    var userId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_profile)
        // Both start and createIntent store the id under ARG_UID, so this read matches either
        // entry point.
        userId = intent.getLongExtra(ARG_UID, 0L)

        initToolbar()
        loadProfile()
    }

    /**
     * Null until the first successful load, then set to response.data.
     */
    var personInfo: ResponsePersonInfo? = null
    private fun loadProfile() {
        val call = APIService.getInstance().getUserInfo(userId)
        // onFinish is empty here, so no loading dialog is shown for the profile load.
        call.enqueue(object : APICallback<ResponseDataT<ResponsePersonInfo>>() {
            override fun onSuccess(o: ResponseDataT<ResponsePersonInfo>) {
                handleResponse(o)
            }

            fun handleResponse(response: ResponseDataT<ResponsePersonInfo>) {
                personInfo = response.data
                showProfile(response)

                // The pager is built only once data arrives, because ProfilePagerAdapter takes the
                // trip and place totals from the response.
                val fm = supportFragmentManager
                val tripsCreated = response.data.trips_created
                val placeTotal = response.data.place_been_to_total
                val adapter = ProfilePagerAdapter(fm, tripsCreated, placeTotal, userId)
                pager.adapter = adapter
                // Keeps up to three pages on each side of the current one alive instead of
                // recreating them on swipe.
                pager.offscreenPageLimit = 3
                // The tab strip is attached after the adapter is set, so it has pages to create
                // tabs from.
                pagerTabStrip.setupWithViewPager(pager)
            }


            override fun onFinish() {}
        })
        callList.add(call)
    }

    private fun showProfile(t: ResponseDataT<ResponsePersonInfo>) {
        GlideUtils.loadRoundAvatarImage(t.data.avatar_url, ivAvatar)
        tvNickName.text = t.data.nickname
        tvBio.text = t.data.description
        tvFollowersNum.text = t.data.num_of_following.toString()
        tvFansNum.text = t.data.num_of_follower.toString()

        // Button style follows is_follow: true gives the followed label, bg_followed_shape and
        // white text, false gives the plain label, bg_attention_shape and black text; handleResult
        // repeats the same mapping.
        btnAttention.text = if (t.data.is_follow) "已关注" else "关注"
        btnAttention.setBackgroundResource(if (t.data.is_follow) R.drawable.bg_followed_shape else R.drawable.bg_attention_shape)
        btnAttention.setTextColor(Color.parseColor(if (t.data.is_follow) "#ffffff" else "#000000"))
        // The follow button is hidden when the profile being shown is the logged-in user's own.
        btnAttention.visibility = if (isSelf) View.GONE else View.VISIBLE
        // Guests are sent to the login route instead of following, and t is the object
        // handleResult later mutates.
        btnAttention.setOnClickListener {
            if (UserInfoInstance.instance.isGuestUser) {
                SFRouter.route("flutter://wx_login", hashMapOf<String, Any>())
            } else {
                followOrUnFollowUser(t)
            }
        }

        // A tap on the nickname only acts for a guest viewing someone else, and then it routes to
        // login.
        tvNickName.setOnClickListener {
            if (isSelf) return@setOnClickListener
            else {
                if (UserInfoInstance.instance.isGuestUser) {
                    SFRouter.route("flutter://wx_login", hashMapOf<String, Any>())
                }
            }
        }
        ivAvatar.setOnClickListener {
            ZoomOutImageActivity.start(this@UserProfileActivity, t.data.avatar_url)
        }
    }

    /**
     * Recomputed on every access from the current user info, so it follows login changes.
     */
    private val isSelf: Boolean
        get() = userId == UserInfoInstance.instance.userInfo.user_id

    /**
     * The call is chosen from the current is_follow, and the loading dialog opened here is closed
     * in onFinish.
     */
    private fun followOrUnFollowUser(t: ResponseDataT<ResponsePersonInfo>) {
        showLoadingDialog()

        val call = if (t.data.is_follow) {
            APIService.getInstance().unfollowUser(t.data.user_id)
        } else {
            APIService.getInstance().followUser(t.data.user_id)
        }

        call.enqueue(object : APICallback<ResponseDataT<Any>>() {
            override fun onSuccess(o: ResponseDataT<Any>) {
                handleResult(o)
            }

            fun handleResult(rp: ResponseDataT<Any>) {
                // Example: is_follow false sends followUser, success sets it true, and the next
                // tap sends unfollowUser.
                t.data.is_follow = !t.data.is_follow
                if (t.data.is_follow) {
                    ToastGlobal.showToast("关注成功")
                } else {
                    ToastGlobal.showToast("取消关注成功")
                }

                btnAttention.setBackgroundResource(if (t.data.is_follow) R.drawable.bg_followed_shape else R.drawable.bg_attention_shape)
                btnAttention.text = if (t.data.is_follow) "已关注" else "关注"
                btnAttention.setTextColor(Color.parseColor(if (t.data.is_follow) "#ffffff" else "#000000"))
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
        callList.add(call)
    }


    /**
     * The visible title lives in a custom TextView, so the action bar's own title is set empty to
     * avoid showing two.
     */
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        sixfootLib_toolbarTitle.text = "个人主页"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")

        // Expanded uses white title text and the expanded nav icon, collapsed uses black and the
        // collapsed icon, and any other state leaves the toolbar unchanged.
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                Trace.log(TAG, "[onStateChanged] state: $state")
                when (state) {
                    State.EXPANDED -> {

                        sixfootLib_toolbarTitle.setTextColor(Color.parseColor("#ffffff"))
                        toolbar.setNavigationIcon(ContextCompat.getDrawable(baseContext, com.velneria.ads.R.drawable.nav_icon_expanded))

                        // Assigning systemUiVisibility replaces every previous flag, so only this
                        // one flag stays set.
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

                    }
                    State.COLLAPSED -> {

                        sixfootLib_toolbarTitle.setTextColor(Color.parseColor("#000000"))
                        toolbar.setNavigationIcon(ContextCompat.getDrawable(baseContext, com.velneria.ads.R.drawable.nav_icon_collapsed))

                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * The home arrow is consumed and acts as back, and every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = false
        when (item.itemId) {
            android.R.id.home -> {
                consumed = true
                onBackPressed()
            }
        }

        return if (consumed) {
            consumed
        } else super.onOptionsItemSelected(item)
    }

    companion object {

        private const val TAG = "UserProfileActivity"

        private const val ARG_UID = "UID"

        fun start(context: Context, userId: Long) {
            context.startActivity(context.intentFor<UserProfileActivity>(ARG_UID to userId))
        }

        /**
         * Returns the same intent start builds, for callers that launch it themselves.
         */
        fun createIntent(context: Context, userId: Long): Intent {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra(ARG_UID, userId)
            return intent
        }
    }

}
