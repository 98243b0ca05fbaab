// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout pro_share_footprint_crop_activity (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.pro_share_footprint_crop_activity.*
package kotlinx.android.synthetic.main.pro_share_footprint_crop_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.brivelin.sixfoot.R

inline val Activity.btnCancel: View get() = findViewById<View>(R.id.btnCancel)!!
inline val Activity.btnChose: View get() = findViewById<View>(R.id.btnChose)!!
inline val Activity.cropImageView: ImageView get() = findViewById<ImageView>(R.id.cropImageView)!!
inline val Activity.frameImage: View get() = findViewById<View>(R.id.frameImage)!!
