// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout activity_splash (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.activity_splash.*
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brivelin.sixfoot.R

inline val Activity.mAdsContainer: ViewGroup get() = findViewById<ViewGroup>(R.id.mAdsContainer)!!
inline val Activity.tv_skip: View get() = findViewById<View>(R.id.tv_skip)!!
inline val Activity.image: ImageView get() = findViewById<ImageView>(R.id.image)!!
inline val Activity.tvTag: View get() = findViewById<View>(R.id.tvTag)!!
