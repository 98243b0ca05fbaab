// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout pro_activity_share_footprint (Activity receiver; ids of its included card layout too). Each
// property looks its view up by id, typed as the layout declares it. Replaces kotlinx.android.synthetic.main.pro_activity_share_footprint.*
package kotlinx.android.synthetic.main.pro_activity_share_footprint

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.brivelin.sixfoot.lib.ui.IconFontTextView
import com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout
import com.brivelin.sixfoot.R

/**
 * Each accessor in this stub calls findViewById again on every read and applies !!, so reading one
 * throws NullPointerException at once when its id is not in the activity's current content view.
 * The kotlin-android-extensions accessors instead cache each found view in a per-activity map, so
 * later reads skip the search, and they return the view as a platform type, so a missing view
 * comes back as null and fails only where it is used.
 */
inline val Activity.frameM5Elevation: FrameLayout get() = findViewById<FrameLayout>(R.id.frameM5Elevation)!!
inline val Activity.frameM5SpeedPace: FrameLayout get() = findViewById<FrameLayout>(R.id.frameM5SpeedPace)!!
inline val Activity.frameShareBody: SquareFragmentLayout get() = findViewById<SquareFragmentLayout>(R.id.frameShareBody)!!
inline val Activity.ivCard1Cover: ImageView get() = findViewById<ImageView>(R.id.ivCard1Cover)!!
inline val Activity.ivCard1QRCode: ImageView get() = findViewById<ImageView>(R.id.ivCard1QRCode)!!
inline val Activity.ivCard2QRCode: ImageView get() = findViewById<ImageView>(R.id.ivCard2QRCode)!!
inline val Activity.ivM1TripThumbnail: ImageView get() = findViewById<ImageView>(R.id.ivM1TripThumbnail)!!
inline val Activity.ivM2TripThumbnail: ImageView get() = findViewById<ImageView>(R.id.ivM2TripThumbnail)!!
inline val Activity.ivM3TripThumbnail: ImageView get() = findViewById<ImageView>(R.id.ivM3TripThumbnail)!!
inline val Activity.ivM5TripThumbnail: ImageView get() = findViewById<ImageView>(R.id.ivM5TripThumbnail)!!
inline val Activity.ivSticker: ImageView get() = findViewById<ImageView>(R.id.ivSticker)!!
inline val Activity.llCard: LinearLayout get() = findViewById<LinearLayout>(R.id.llCard)!!
inline val Activity.llCard3: FrameLayout get() = findViewById<FrameLayout>(R.id.llCard3)!!
inline val Activity.llM1: LinearLayout get() = findViewById<LinearLayout>(R.id.llM1)!!
inline val Activity.llM2: LinearLayout get() = findViewById<LinearLayout>(R.id.llM2)!!
inline val Activity.llM3: LinearLayout get() = findViewById<LinearLayout>(R.id.llM3)!!
inline val Activity.llM4: LinearLayout get() = findViewById<LinearLayout>(R.id.llM4)!!
inline val Activity.llM5: LinearLayout get() = findViewById<LinearLayout>(R.id.llM5)!!
inline val Activity.llM6: LinearLayout get() = findViewById<LinearLayout>(R.id.llM6)!!
inline val Activity.photoView: ImageView get() = findViewById<ImageView>(R.id.photoView)!!
inline val Activity.photoViewCard: ImageView get() = findViewById<ImageView>(R.id.photoViewCard)!!
inline val Activity.scrollViewCardView: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scrollViewCardView)!!
inline val Activity.tvCard1Data: TextView get() = findViewById<TextView>(R.id.tvCard1Data)!!
inline val Activity.tvCard1Description: TextView get() = findViewById<TextView>(R.id.tvCard1Description)!!
inline val Activity.tvCard1Logo: ImageView get() = findViewById<ImageView>(R.id.tvCard1Logo)!!
inline val Activity.tvCard1Name: TextView get() = findViewById<TextView>(R.id.tvCard1Name)!!
inline val Activity.tvCard2Logo: ImageView get() = findViewById<ImageView>(R.id.tvCard2Logo)!!
inline val Activity.tvCard3Description: TextView get() = findViewById<TextView>(R.id.tvCard3Description)!!
inline val Activity.tvCard3Distance: IconFontTextView get() = findViewById<IconFontTextView>(R.id.tvCard3Distance)!!
inline val Activity.tvCard3Duration: IconFontTextView get() = findViewById<IconFontTextView>(R.id.tvCard3Duration)!!
inline val Activity.tvCard3SpeedPace: IconFontTextView get() = findViewById<IconFontTextView>(R.id.tvCard3SpeedPace)!!
inline val Activity.tvM1Distance: TextView get() = findViewById<TextView>(R.id.tvM1Distance)!!
inline val Activity.tvM1Place: TextView get() = findViewById<TextView>(R.id.tvM1Place)!!
inline val Activity.tvM2Distance: TextView get() = findViewById<TextView>(R.id.tvM2Distance)!!
inline val Activity.tvM2Place: TextView get() = findViewById<TextView>(R.id.tvM2Place)!!
inline val Activity.tvM3Elevation: TextView get() = findViewById<TextView>(R.id.tvM3Elevation)!!
inline val Activity.tvM3Place: TextView get() = findViewById<TextView>(R.id.tvM3Place)!!
inline val Activity.tvM4Elevation: TextView get() = findViewById<TextView>(R.id.tvM4Elevation)!!
inline val Activity.tvM4Place: TextView get() = findViewById<TextView>(R.id.tvM4Place)!!
inline val Activity.tvM5Distance: TextView get() = findViewById<TextView>(R.id.tvM5Distance)!!
inline val Activity.tvM5Duration: TextView get() = findViewById<TextView>(R.id.tvM5Duration)!!
inline val Activity.tvM5Elevation: TextView get() = findViewById<TextView>(R.id.tvM5Elevation)!!
inline val Activity.tvM5SpeedPace: TextView get() = findViewById<TextView>(R.id.tvM5SpeedPace)!!
inline val Activity.tvM6Elevation: TextView get() = findViewById<TextView>(R.id.tvM6Elevation)!!
inline val Activity.tvM6Place: TextView get() = findViewById<TextView>(R.id.tvM6Place)!!
