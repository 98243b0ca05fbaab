// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_activity_zoom_out (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_activity_zoom_out.*
package kotlinx.android.synthetic.main.v2_activity_zoom_out

import android.app.Activity
import android.widget.ImageView
import com.brivelin.sixfoot.R

inline val Activity.ivCover: ImageView get() = findViewById<ImageView>(R.id.ivCover)!!
