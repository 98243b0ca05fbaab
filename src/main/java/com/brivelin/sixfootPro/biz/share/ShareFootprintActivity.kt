/*
 * Builds a shareable image of a trip footprint and saves it to the device's picture folder. On
 * creation it loads the footprint's gallery photo, fills every template's text from the local or
 * remote track record, and tints the track thumbnail and logo in the background for the current
 * background colour. onClickStickItem switches between overlay templates on the photo, a scrolling
 * card layout, a plain photo and a free-placed sticker. The share menu item captures whichever
 * container is showing into a timestamped JPEG once storage permission is held. That permission
 * may first be requested and then granted through onRequestPermissionsResult.
 */
package com.brivelin.sixfootPro.biz.share

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.video.StickerItemClickListener
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.BitmapUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.PermissionManager

import java.io.File

import kotlinx.android.synthetic.main.pro_activity_share_footprint.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread

/**
 * onClickStickItem is the StickerItemClickListener callback, so the layout shown changes each time
 * a sticker is chosen; the shared fields below hold the tint state it reuses.
 */
class ShareFootprintActivity : BaseToolbarActivity(), StickerItemClickListener {

    companion object {
        fun start(context: Activity, footprint: ResponseFootprintDetail) {
            // Request code 0 is not checked in onActivityResult below, so any child returning
            // RESULT_OK also closes this screen with RESULT_OK.
            context.startActivityForResult(context.intentFor<ShareFootprintActivity>("footprint" to footprint), 0)
        }
    }

    //缩略图bitmap
    private lateinit var thumbnailBitmap: Bitmap

    /**
     * Holds the last accepted tint result; templates 0 and 1 reuse it when selected, so it stays
     * null until the first tint callback is accepted.
     */
    private var tintedThumbnail: Bitmap? = null
    /**
     * Decides which colour a finished tint must match to be applied; flipped on each photo tap.
     */
    private var isBackgroundWhite: Boolean = true

    override fun setContentViewWithToolbar() = R.layout.pro_activity_share_footprint

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        blackModel()
        title = ""
        GlideUtils.loadImageWithoutCache(getFootprint().gallery_url, photoView)
        // Must run before tintThumbnail, which reads the lateinit thumbnailBitmap on a background
        // thread and would throw if it were unset.
        thumbnailBitmap = bindTripDetails()
        tintThumbnail(Color.WHITE)
        photoView.setOnClickListener { onPhotoClick(it) }
    }

    private fun onPhotoClick(it: View) {
        // Each tap alternates the tint: white, then black, then white again, starting from the
        // white set in onCreate.
        if (isBackgroundWhite) {
            isBackgroundWhite = false
            tintThumbnail(Color.BLACK)
        } else {
            isBackgroundWhite = true
            tintThumbnail(Color.WHITE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share_text, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            // Request code 123 is matched in onRequestPermissionsResult so the save resumes once
            // the user grants access.
            if (PermissionManager.hasStoragePermission(this))
                savePicture()
            else
                PermissionManager.requestStoragePermission(this, 123, "保存图片，需要使用到您相册的功能，涉及到图片存储")
        }
        // The share action is not consumed here; the base class still receives every selected
        // item.
        return super.onOptionsItemSelected(item)
    }

    private fun savePicture() {
        showLoadingDialog()
        doAsync {
            // Millisecond timestamps make each saved file name distinct, e.g. 1700000000000.jpg.
            val filename = System.currentTimeMillis().toString() + ".jpg"
            val f = File(FilePathUtils.getPictureDir(this@ShareFootprintActivity), filename)

            // When the card layout is showing, the card itself is captured; otherwise the photo
            // frame with its overlay or sticker is captured, at the container's current pixel
            // size.
            val body = (if (scrollViewCardView.visibility == View.VISIBLE) llCard else frameShareBody) as ViewGroup
            BitmapUtils.captureView(body, body.width, body.height, f.absolutePath)

            uiThread {
                dismissLoadingDialog()
                // Asks the media scanner to index the new file so it appears in the gallery; no
                // completion callback is used.
                MediaScannerConnection.scanFile(this@ShareFootprintActivity, arrayOf(f.toString()), null, null)
                Toast.makeText(this@ShareFootprintActivity, R.string.text_save_success, Toast.LENGTH_SHORT).show()
            }
        }
    }

    //改变缩略图的颜色
    private fun tintThumbnail(color: Int) {
        doAsync {
            // tintedThumbnail is assigned on the main thread below. Until the first tint finishes,
            // it is null, and setImageBitmap(null) leaves the thumbnails empty.
            val tinted = ImageUtils.tintBitmap(thumbnailBitmap, color)

            // The logo resource is decoded again on every tint and tinted with the same colour as
            // the thumbnail.
            val tintedLogo = ImageUtils.tintBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_sticker_sixfoot_logo), color)
            uiThread {
                // A tint for a colour that is no longer current is dropped.
                if (color != (if (isBackgroundWhite) Color.WHITE else Color.BLACK)) return@uiThread
                // Only an accepted result replaces the shared thumbnail, so a template selected
                // later shows the colour that matches isBackgroundWhite.
                tintedThumbnail = tinted
                ivM1TripThumbnail.setImageBitmap(tintedThumbnail)
                ivM2TripThumbnail.setImageBitmap(tintedThumbnail)
                ivM3TripThumbnail.setImageBitmap(tintedThumbnail)
                ivM5TripThumbnail.setImageBitmap(tintedThumbnail)
                // ivCard1QRCode is also written by updateCardImage with a QR code; whichever of
                // the two callbacks runs later decides what it shows.
                ivCard1QRCode.setImageBitmap(tintedLogo)
            }
        }
    }

    /**
     * Every template view is hidden first, so each branch only needs to show its own views and
     * nothing from a previous choice remains.
     */
    override fun onClickStickItem(effect: ResponseEffectBean) {
        llM1.visibility = View.GONE
        llM2.visibility = View.GONE
        ivM2TripThumbnail.visibility = View.GONE
        llM3.visibility = View.GONE
        tvM3Place.visibility = View.GONE
        llM4.visibility = View.GONE
        tvM4Place.visibility = View.GONE
        llM5.visibility = View.GONE
        llM6.visibility = View.GONE
        ivSticker.visibility = View.GONE
        scrollViewCardView.visibility = View.GONE

        // An effect with no origin_url is a built-in layout; effectType 0 selects a text overlay
        // on the photo, 1 the card, -1 the bare photo, and anything else is treated as a sticker
        // image.
        if (TextUtils.isEmpty(effect.origin_url) && effect.effectType == 0) {
            photoView.visibility = View.VISIBLE
            frameShareBody.visibility = View.VISIBLE
            // Ids 4 and 5 share the llM5 block and differ only in which of the elevation or
            // speed/pace frames is visible; unknown ids leave every overlay hidden.
            when (effect.id) {
                0 -> {
                    llM1.visibility = View.VISIBLE
                    ivM1TripThumbnail.setImageBitmap(tintedThumbnail)
                }

                1 -> {
                    llM2.visibility = View.VISIBLE
                    ivM2TripThumbnail.visibility = View.VISIBLE
                    ivM2TripThumbnail.setImageBitmap(tintedThumbnail)
                }

                2 -> {
                    llM3.visibility = View.VISIBLE
                    tvM3Place.visibility = View.VISIBLE
                }

                3 -> {
                    llM4.visibility = View.VISIBLE
                    tvM4Place.visibility = View.VISIBLE
                }

                4 -> {
                    llM5.visibility = View.VISIBLE
                    frameM5Elevation.visibility = View.GONE
                    frameM5SpeedPace.visibility = View.VISIBLE
                }

                5 -> {
                    llM5.visibility = View.VISIBLE
                    frameM5Elevation.visibility = View.VISIBLE
                    frameM5SpeedPace.visibility = View.GONE
                }

                6 -> llM6.visibility = View.VISIBLE
            }
        } else if (TextUtils.isEmpty(effect.origin_url) && effect.effectType == 1) {
            photoView.visibility = View.GONE
            frameShareBody.visibility = View.GONE
            scrollViewCardView.visibility = View.VISIBLE

            // Card sub-views are reset here because the card container can stay from an earlier
            // card choice while only some of its children are wanted.
            ivCard1Cover.visibility = View.GONE
            ivCard1QRCode.visibility = View.GONE
            tvCard1Data.visibility = View.GONE
            tvCard1Description.visibility = View.GONE
            tvCard1Logo.visibility = View.GONE
            tvCard1Name.visibility = View.GONE
            tvCard2Logo.visibility = View.GONE
            ivCard2QRCode.visibility = View.GONE
            llCard3.visibility = View.GONE
            tvCard3Description.visibility = View.GONE

            // Posted so the card width and QR size are computed after the now-visible card has
            // been laid out.
            scrollViewCardView.post { updateCardImage() }

            when (effect.id) {
                0 -> {
                    ivCard1QRCode.visibility = View.VISIBLE
                    tvCard1Data.visibility = View.VISIBLE
                    tvCard1Description.visibility = View.VISIBLE
                    tvCard1Logo.visibility = View.VISIBLE
                    tvCard1Name.visibility = View.VISIBLE

                    // Ids 0, 1 and 2 share the first card layout and differ only in this data
                    // line, copied from texts bindTripDetails filled in onCreate: elevation, place
                    // name, then distance.
                    tvCard1Data.text = "当前海拔 ${tvM3Elevation.text}"
                }

                1 -> {
                    ivCard1QRCode.visibility = View.VISIBLE
                    tvCard1Data.visibility = View.VISIBLE
                    tvCard1Description.visibility = View.VISIBLE
                    tvCard1Logo.visibility = View.VISIBLE
                    tvCard1Name.visibility = View.VISIBLE

                    tvCard1Data.text = tvM1Place.text.toString()
                }

                2 -> {
                    ivCard1QRCode.visibility = View.VISIBLE
                    tvCard1Data.visibility = View.VISIBLE
                    tvCard1Description.visibility = View.VISIBLE
                    tvCard1Logo.visibility = View.VISIBLE
                    tvCard1Name.visibility = View.VISIBLE

                    tvCard1Data.text = "累计里程 ${tvM1Distance.text}"
                }

                3 -> {
                    ivCard1Cover.visibility = View.VISIBLE
                    llCard3.visibility = View.VISIBLE
                    tvCard3Description.visibility = View.VISIBLE
                    tvCard2Logo.visibility = View.VISIBLE
                }

                4 -> {
                    tvCard1Data.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the QR slot's space on the first card while
                    // the second card's QR is shown instead.
                    ivCard1QRCode.visibility = View.INVISIBLE
                    tvCard1Description.visibility = View.VISIBLE
                    tvCard1Data.text = "当前海拔 ${tvM3Elevation.text}"
                    tvCard2Logo.visibility = View.VISIBLE
                    ivCard2QRCode.visibility = View.VISIBLE
                    ivCard1Cover.visibility = View.VISIBLE
                }
            }

            // Posted after updateCardImage, so the scroll runs once the card has its width and
            // reveals the card's lower part.
            scrollViewCardView.post { scrollCardToBottom() }
        } else if (effect.effectType == -1) {
            photoView.visibility = View.VISIBLE
            frameShareBody.visibility = View.VISIBLE
        } else {
            frameShareBody.visibility = View.VISIBLE

            photoView.visibility = View.VISIBLE
            ivSticker.visibility = View.VISIBLE
            // Effect sizes are used directly as pixel layout dimensions.
            ivSticker.layoutParams.width = effect.w
            ivSticker.layoutParams.height = effect.h

            // Offsets are percentages of the screen width for both axes, centred on the sticker:
            // with widthPixels 1080, offset_x 50 and w 200, x = 540 - 100 = 440.
            ivSticker.x = resources.displayMetrics.widthPixels * (effect.offset_x / 100.toFloat()) - effect.w / 2
            ivSticker.y = resources.displayMetrics.widthPixels * (effect.offset_y / 100.toFloat()) - effect.h / 2

            // Clamping keeps the sticker inside a width-by-width square: with w 200 and computed x
            // 950, x becomes 1080 - 200 = 880; a negative value becomes 0.
            if (ivSticker.x + effect.w > resources.displayMetrics.widthPixels)
                ivSticker.x = (resources.displayMetrics.widthPixels - effect.w).toFloat()
            if (ivSticker.x < 0) ivSticker.x = 0f
            if (ivSticker.y + effect.h > resources.displayMetrics.widthPixels)
                ivSticker.y = (resources.displayMetrics.widthPixels - effect.h).toFloat()

            if (ivSticker.y < 0) ivSticker.y = 0f

            // A bundled resource id takes priority; origin_url is only loaded when resId is 0.
            if (effect.resId != 0)
                GlideUtils.loadImageWithoutDefault(effect.resId, ivSticker)
            else
                GlideUtils.loadImageWithoutDefault(effect.origin_url, ivSticker)
        }
    }

    private fun updateCardImage() {
        // The card is sized to three quarters of the screen width, e.g. 810 px on a 1080 px
        // screen.
        llCard.layoutParams.width = (resources.displayMetrics.widthPixels * 0.75).toInt()
        // The view tag marks that the card photo and QR codes were already loaded, so switching
        // between cards does not reload them.
        if (photoViewCard.getTag(R.id.footprintStickerId) == null || photoViewCard.getTag(R.id.footprintStickerId).toString().toInt() != 1) {
            GlideUtils.loadImageWithoutCache(getFootprint().gallery_url, photoViewCard)
            photoViewCard.setTag(R.id.footprintStickerId, 1)

            doAsync {
                // The QR side is a tenth of the main photo view's width and encodes a link built
                // from the trip id; both card QR views share the one bitmap.
                val bitmap = ImageUtils.createQRCodeBitmap("http://share.example/trip/${getFootprint().trip_id}/nav_to/", (photoView.width * 0.1).toInt(), Color.WHITE)
                uiThread {
                    ivCard1QRCode.setImageBitmap(bitmap)
                    ivCard2QRCode.setImageBitmap(bitmap)
                }
            }
        }
    }

    private fun scrollCardToBottom() {
        // Scrolls to the bottom edge of the scroll view's first child.
        scrollViewCardView.smoothScrollTo(0, scrollViewCardView.getChildAt(0).bottom)
    }

    /**
     * Reads the footprint extra from the intent on every call; the cast throws if the activity was
     * started without it.
     */
    private fun getFootprint() = intent.getSerializableExtra("footprint") as ResponseFootprintDetail

    /**
     * Returns the thumbnail that becomes thumbnailBitmap in onCreate.
     */
    private fun bindTripDetails(): Bitmap {
        val footprint = getFootprint()

        var distance = ""
        var elevation = ""
        var duration = ""
        var pace = ""
        var tripName = ""
        var creator = ""

        var tripThumbnail: Bitmap

        val realm = SixfootRealm.getInstance().realm
        // Track data is looked up first in the local track table, then the remote one, both keyed
        // by webTrackId equal to the footprint's trip id; a row without thumbnail bytes counts as
        // missing.
        val trackDB = realm.where(RMTrackTable::class.java).equalTo("webTrackId", footprint.trip_id).findFirst()

        if (trackDB != null && trackDB.thumbnailMap != null) {
            tripThumbnail = BitmapFactory.decodeByteArray(trackDB.thumbnailMap, 0, trackDB.thumbnailMap.size)
            distance = TrackDataFormater.formatDistanceWithUnit(trackDB.distance)
            // In both branches elevation comes from the footprint, not the track, with a metre
            // suffix appended.
            elevation = "${TrackDataFormater.formatElevation(getFootprint().elevation)}米"
            duration = TrackDataFormater.formatDuration(trackDB.duration)
            pace = TrackDataFormater.formatPace(trackDB.speedPace)

            tripName = trackDB.name
            creator = UserInfoInstance.instance.userInfo.nickname
            // The Realm instance is closed in each of the three branches once its values have been
            // copied out.
            realm.close()
        } else {
            val trackEdk: RMRemoteTrackTable? = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", footprint.trip_id).findFirst()
            if (trackEdk != null && trackEdk.thumbnailMap != null) {
                tripThumbnail = BitmapFactory.decodeByteArray(trackEdk.thumbnailMap, 0, trackEdk.thumbnailMap.size)
                val info = trackEdk.info

                distance = TrackDataFormater.formatDistanceWithUnit(info.distance)
                elevation = "${TrackDataFormater.formatElevation(footprint.elevation)}米"
                duration = TrackDataFormater.formatDuration(info.duration)
                if (info.distance > 0)
                    // Pace is derived as duration × 1000 / distance, e.g. duration 3600 and
                    // distance 10000 give 360; with zero distance it stays empty.
                    pace = TrackDataFormater.formatPace((info.duration * 1000.0 / info.distance).toLong())

                tripName = info.name
                creator = info.creator

                realm.close()
            } else {
                realm.close()
                // With no stored track, a bundled icon stands in for the thumbnail and all track
                // texts stay empty.
                tripThumbnail = BitmapFactory.decodeResource(resources, R.drawable.icon_notice)
            }
        }

        // Absolute values are formatted and the sign is kept only as the hemisphere letter below.
        val latitude = Math.abs(footprint.latitude)
        val longitude = Math.abs(footprint.longitude)

        // degrees, minutes and seconds
        val latitudeMinutes = latitude % 1 * 60
        // Degrees, minutes and seconds are truncated, not rounded: 39.9042 gives minutes 0.9042 ×
        // 60 = 54.252, seconds 0.252 × 60 = 15.12, so 39°54'15''.
        val latitudeText = "${latitude.toInt()}°${latitudeMinutes.toInt()}'${(latitudeMinutes % 1 * 60).toInt()}''"
        val longitudeMinutes = longitude % 1 * 60
        val longitudeText = "${longitude.toInt()}°${longitudeMinutes.toInt()}'${(longitudeMinutes % 1 * 60).toInt()}''"
        // A negative latitude gives S and a negative longitude W, e.g. N39°54'15''  E116°24'26''.
        val position = "${if (footprint.latitude < 0) "S" else "N"}$latitudeText  ${if (footprint.longitude < 0) "W" else "E"}$longitudeText"

        tvM1Distance.text = distance
        tvM1Place.text = footprint.place_name

        tvM2Distance.text = distance
        tvM2Place.text = tvM1Place.text

        // Templates 3 and 4 place the coordinates on a second line under the place name.
        tvM3Place.text = "${tvM1Place.text}\n$position"
        tvM3Elevation.text = elevation
        tvM4Place.text = "${tvM1Place.text}\n$position"
        tvM4Elevation.text = elevation

        tvM5Distance.text = distance
        tvM5SpeedPace.text = pace
        tvM5Elevation.text = elevation
        tvM5Duration.text = duration

        tvCard3Distance.text = distance
        tvCard3SpeedPace.setTextWithIcon(resources.getString(R.string.iconSpeedPaceWithText, pace))
        tvCard3Duration.setTextWithIcon(resources.getString(R.string.iconWithDuration, duration))

        tvM6Elevation.text = elevation
        tvM6Place.text = tvM1Place.text

        tvCard1Name.text = footprint.title
        // Creator and trip name are HTML-escaped before insertion, so markup in them shows as text
        // rather than styling the description.
        tvCard1Description.text = Html.fromHtml("来自<b> ${TextUtils.htmlEncode(creator)} </b>的《${TextUtils.htmlEncode(tripName)}》<br/>六只脚线路编号${footprint.trip_id}")
        tvCard3Description.text = tvCard1Description.text
        return tripThumbnail
    }

    /**
     * Any child activity returning RESULT_OK passes that result back to the caller of start and
     * closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, and any value other than DENIED resumes the
        // save.
        if (requestCode == 123 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            savePicture()
        }
    }
}
