// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_part_user_trip_item (View receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_part_user_trip_item.view.*
package kotlinx.android.synthetic.main.v2_part_user_trip_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivelin.sixfoot.R

inline val View.ivArticleCover: ImageView get() = findViewById<ImageView>(R.id.ivArticleCover)!!
inline val View.tvArticleTitle: TextView get() = findViewById<TextView>(R.id.tvArticleTitle)!!
inline val View.tvTripType: TextView get() = findViewById<TextView>(R.id.tvTripType)!!
inline val View.tvTripDifficulty: TextView get() = findViewById<TextView>(R.id.tvTripDifficulty)!!
inline val View.tvTripDistance: TextView get() = findViewById<TextView>(R.id.tvTripDistance)!!
inline val View.tvTripDuration: TextView get() = findViewById<TextView>(R.id.tvTripDuration)!!
inline val View.tvTripElevation: TextView get() = findViewById<TextView>(R.id.tvTripElevation)!!
inline val View.tvTripDate: TextView get() = findViewById<TextView>(R.id.tvTripDate)!!
