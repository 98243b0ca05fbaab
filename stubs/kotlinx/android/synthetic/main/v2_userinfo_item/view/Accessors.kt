// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_userinfo_item (View receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_userinfo_item.view.*
package kotlinx.android.synthetic.main.v2_userinfo_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivelin.sixfoot.R

inline val View.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
inline val View.tvNickName: TextView get() = findViewById<TextView>(R.id.tvNickName)!!
inline val View.tvFansAndFollowers: TextView get() = findViewById<TextView>(R.id.tvFansAndFollowers)!!
inline val View.btnFollowOrUnFollow: TextView get() = findViewById<TextView>(R.id.btnFollowOrUnFollow)!!
