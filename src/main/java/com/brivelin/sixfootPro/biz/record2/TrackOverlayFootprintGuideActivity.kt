/*
 * Shows a swipeable, full-screen preview of footprint media stored in
 * TrackOverlayMediaSessionStore under a session key passed in the launching intent. A dark,
 * translucent toolbar shows the page as "n/total". The list is read lazily from the store once
 * onCreate has set the key, and an empty list finishes the activity at once. Each page change
 * stores the new index, then rebinds the overlay for that item: title, avatar, name, basic info
 * and collect icon. Collect taps go to CollectedFootprintPresenterImpl, while the collect icon
 * reflects a Realm lookup by the item's webId. Sessions opened through startWithMediaList are
 * removed when the activity is finally destroyed.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ActivityFootprintPreviewBinding
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView
import com.brivelin.sixfootPro.biz.share.ShareFootprintCropActivity
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RenderTextUtils

import io.realm.Realm

@NBSInstrumented
@StabilityInferred(parameters = 0)
class TrackOverlayFootprintGuideActivity :
    BaseToolbarActivity(),
    CollectFootprintView {

    companion object {
        const val EXTRA_MEDIA_SESSION_KEY = "extra_media_session_key"
        const val EXTRA_START_POSITION = "extra_start_position"
        const val EXTRA_CLEAR_SESSION_ON_DESTROY = "extra_clear_session_on_destroy"

        /**
         * Only passes an existing session key. This activity does not remove that session on
         * destroy, so whoever saved it must clean it up.
         */
        fun start(context: Context, mediaSessionKey: String, position: Int) {
            val intent = Intent(context, TrackOverlayFootprintGuideActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_SESSION_KEY, mediaSessionKey)
            intent.putExtra(EXTRA_START_POSITION, position)
            context.startActivity(intent)
        }

        /**
         * Saves the list as a new session and sets the clear flag, so the activity owns the
         * session and onDestroy removes it.
         */
        fun startWithMediaList(context: Context, mediaList: List<TrackOverlayFootprintMedia>, position: Int) {
            val key = TrackOverlayMediaSessionStore.saveSession(mediaList)
            val intent = Intent(context, TrackOverlayFootprintGuideActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_SESSION_KEY, key)
            intent.putExtra(EXTRA_START_POSITION, position)
            intent.putExtra(EXTRA_CLEAR_SESSION_ON_DESTROY, true)
            context.startActivity(intent)
        }
    }

    private var binding: ActivityFootprintPreviewBinding? = null
    private var collectPresenter: CollectedFootprintPresenterImpl? = null
    private var realm: Realm? = null
    private var mediaSessionKey: String? = null
    /**
     * Lazy initialisation keeps the first result, so the list must not be touched before onCreate
     * assigns mediaSessionKey. An earlier access would read the store with whatever key was set
     * then.
     */
    private val mediaList: MutableList<TrackOverlayFootprintMedia> by lazy {
        TrackOverlayMediaSessionStore.getSession(mediaSessionKey).toMutableList()
    }
    /**
     * Index into mediaList of the page on screen. getCurrentMedia and refreshCollectIcon read it.
     */
    private var currentPosition = 0

    // The base toolbar activity of this build takes the layout id; the binding is bound to the inflated root.
    override fun setContentViewWithToolbar(): Int = R.layout.activity_footprint_preview

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Binds to the first child of the content frame, which the base class inflated from the
        // layout id.
        binding = ActivityFootprintPreviewBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        mediaSessionKey = intent.getStringExtra(EXTRA_MEDIA_SESSION_KEY)

        // Exits before the Realm and presenter are created, so both stay null when onDestroy runs
        // for an empty session.
        if (mediaList.isEmpty()) {
            finish()
            return
        }

        overridePendingTransition(R.anim.push_to_top, R.anim.stay)

        showBack()
        realm = SixfootRealm.getInstance().getRealm()
        collectPresenter = CollectedFootprintPresenterImpl().also { it.setView(this) }

        val dark = 0xFF000000.toInt()
        window.setStatusBarColor(dark)
        mAppBar?.setBackgroundColor(dark)
        mToolbar?.setBackgroundColor(dark)
        mTitle?.setTextColor(0xFFFFFFFF.toInt())
        mAppBar?.alpha = 0.7f
        mToolbar?.alpha = 0.7f

        // The clamp relies on the list being non-empty, which the check above ensures. For
        // example, with 3 items an extra of 5 becomes 2, and a missing extra gives 0.
        currentPosition = intent.getIntExtra(EXTRA_START_POSITION, 0).coerceIn(0, mediaList.lastIndex)

        binding?.btnFootprintCollect?.setOnClickListener { onClickFootprintCollect() }
        binding?.btnFootprintShare?.setOnClickListener { onClickFootprintShare() }
        binding?.avatar?.setOnClickListener { }

        val pageCount = mediaList.size
        // The page count is fixed here, so later changes to the list's size would not reach the
        // pager.
        val adapter = MediaPreviewAdapter(supportFragmentManager, pageCount)
        binding?.viewPager?.setSwipeEnabled(true)
        binding?.viewPager?.adapter = adapter
        binding?.viewPager?.currentItem = currentPosition
        // The listener is added after currentItem is set, so it does not see the first selection.
        // The explicit bind below covers that case.
        binding?.viewPager?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // Must be set before bindMediaAt, because refreshCollectIcon reads
                    // currentPosition rather than the position argument.
                    currentPosition = position
                    bindMediaAt(position)
                    updateTitle(position)
                }
                override fun onPageScrollStateChanged(state: Int) {}
            }
        )

        bindMediaAt(currentPosition)
        updateTitle(currentPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only sessions created by startWithMediaList are owned and cleared here
        if (!isChangingConfigurations && intent.getBooleanExtra(EXTRA_CLEAR_SESSION_ON_DESTROY, false)) {
            TrackOverlayMediaSessionStore.removeSession(mediaSessionKey)
        }
        collectPresenter = null
        // Releases the Realm instance taken in onCreate. It is null if the activity finished
        // early.
        realm?.close()
        realm = null
    }

    override fun onFootprintCollected(footprintId: Long) {
        setCollectedState(footprintId, true)
    }

    /**
     * Every id removed from the collection is marked as not collected.
     */
    override fun onFootprintsDeleted(vararg footprintIds: Long) {
        footprintIds.forEach { setCollectedState(it, false) }
    }

    override fun onFootprintCollectFailed(footprintId: Long) {}

    override fun showSyncLoading() {
        showLoadingDialog()
    }

    override fun hideSyncLoading() {
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun showMessage(msg: String?) {
        ToastGlobal.showToast(msg)
    }

    override fun showEmpty() {}

    /**
     * The choice between deleting and collecting comes from the Realm lookup. Only items with a
     * positive webId can be sent to the presenter. The icon changes only when onFootprintCollected
     * or onFootprintsDeleted later runs.
     */
    private fun onClickFootprintCollect() {
        val media = getCurrentMedia() ?: return
        if (isCollected(media)) {
            if (media.webId <= 0) {
                ToastGlobal.showToast("取消收藏失败")
                return
            }
            collectPresenter?.deleteFootprints(media.webId)
        } else {
            if (media.webId <= 0) {
                showMessage(getString(R.string.onlyUploadedFootprontCanCollect))
                return
            }
            collectPresenter?.collectFootprint(media.webId)
        }
    }

    /**
     * Sharing needs a picture item. A local item also needs a positive trackWebId before the crop
     * screen is opened with a detail built from it.
     */
    private fun onClickFootprintShare() {
        val media = getCurrentMedia() ?: return
        if (media.contentType != "pic") {
            ToastGlobal.showToast("仅支持图片类型的脚印分享")
            return
        }
        if (media.isLocal && media.trackWebId <= 0) {
            ToastGlobal.showToast("需要先上传才可以分享")
            return
        }
        ShareFootprintCropActivity.start(this@TrackOverlayFootprintGuideActivity, buildFootprintDetail(media))
    }

    /**
     * Non-positive ids, or a missing Realm instance, count as not collected. Otherwise the item
     * counts as collected if any row in the collected table has a matching id.
     */
    private fun isCollected(media: TrackOverlayFootprintMedia): Boolean {
        if (media.webId <= 0) return false
        val rmCollectedFootprintTable = realm
            ?.where(RMCollectedFootprintTable::class.java)
            ?.equalTo("id", media.webId)
            ?.findFirst()
        return rmCollectedFootprintTable != null
    }

    /**
     * Maps the media item into the response shape the share screen takes. Title fills both title
     * and content, and the collected flag comes from the Realm lookup.
     */
    private fun buildFootprintDetail(media: TrackOverlayFootprintMedia): ResponseFootprintDetail {
        return ResponseFootprintDetail().apply {
            id = media.webId
            title = media.title
            content = media.title
            // A blank source URL falls back to the image URL. For example, sourceUrl "" with
            // imageUrl set gives gallery_url equal to imageUrl.
            gallery_url = media.sourceUrl.ifBlank { media.imageUrl }
            thumbnail_url = media.imageUrl
            coverImage = media.imageUrl
            content_type = media.contentType
            trip_id = media.trackWebId
            creator_id = media.creatorId
            creator_avatar = media.creatorAvatar
            creator_name = media.creatorName
            latitude = media.latitude
            longitude = media.longitude
            elevation = media.elevation
            occurtime = media.occurTimeSeconds
            place_name = media.placeName
            setCollected(isCollected(media))
        }
    }

    /**
     * An out-of-range position leaves the overlay unchanged. The renderer receives a temporary
     * detail holding only the location, time and creator fields it reads.
     */
    private fun bindMediaAt(position: Int) {
        val media = getMediaAt(position) ?: return
        binding?.tvFootprintName?.text = media.title
        GlideUtils.loadRoundAvatarImage(media.creatorAvatar, binding?.avatar)
        binding?.nickname?.text = media.creatorName
        binding?.basicInfo?.let {
            RenderTextUtils.renderFootprintBasicInfo(
                this,
                it.location,
                it.locationName,
                it.elevation,
                it.time,
                ResponseFootprintDetail().apply {
                    title = media.title
                    creator_avatar = media.creatorAvatar
                    creator_name = media.creatorName
                    latitude = media.latitude
                    longitude = media.longitude
                    elevation = media.elevation
                    occurtime = media.occurTimeSeconds
                    place_name = media.placeName
                }
            )
        }
        refreshCollectIcon()
    }

    /**
     * Converts the 0-based index to 1-based, so position 0 of 4 items shows "1/4".
     */
    private fun updateTitle(position: Int) {
        title = "${position + 1}/${mediaList.size}"
    }

    /**
     * Uses the current item, not a passed index, and falls back to the uncollected icon when there
     * is no item.
     */
    private fun refreshCollectIcon() {
        val media = getCurrentMedia()
        val iconText = if (media != null && isCollected(media)) {
            R.string.iconCollectedFootprint
        } else {
            R.string.iconCollect
        }
        binding?.btnFootprintCollect?.setTextWithIcon(getString(iconText))
    }

    private fun getCurrentMedia(): TrackOverlayFootprintMedia? = mediaList.getOrNull(currentPosition)

    internal fun getMediaAt(position: Int): TrackOverlayFootprintMedia? = mediaList.getOrNull(position)

    /**
     * The app bar follows the main layout's current visibility, so the two always end up shown or
     * hidden together.
     */
    internal fun toggleOverlay() {
        val shouldHide = binding?.mainLayout?.visibility == View.VISIBLE
        binding?.mainLayout?.visibility = if (shouldHide) View.GONE else View.VISIBLE
        mAppBar?.visibility = if (shouldHide) android.view.View.GONE else android.view.View.VISIBLE
    }

    internal fun hideOverlay() {
        binding?.mainLayout?.visibility = View.GONE
        mAppBar?.visibility = android.view.View.GONE
    }

    internal fun showOverlay() {
        binding?.mainLayout?.visibility = View.VISIBLE
        mAppBar?.visibility = android.view.View.VISIBLE
    }

    /**
     * Non-positive ids are ignored. Every entry with a matching webId is replaced by a copy, so
     * duplicates stay consistent, and then the icon is refreshed.
     */
    private fun setCollectedState(footprintId: Long, collected: Boolean) {
        if (footprintId <= 0) return
        mediaList.forEachIndexed { index, media ->
            if (media.webId == footprintId) {
                mediaList[index] = media.copy(isCollected = collected)
            }
        }
        refreshCollectIcon()
    }

    /**
     * Creates one fragment per page up front, each given its index. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed.
     */
    class MediaPreviewAdapter(
        fm: FragmentManager,
        pageCount: Int
    ) : FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        private val pageCount = pageCount
        private val fragments = ArrayList<Fragment>(pageCount).apply {
            for (index in 0 until pageCount) {
                add(TrackOverlayFootprintGuideFragment.newInstance(index))
            }
        }

        /**
         * Returns the prebuilt instance, so an index outside 0 until pageCount throws.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = pageCount
    }
}
