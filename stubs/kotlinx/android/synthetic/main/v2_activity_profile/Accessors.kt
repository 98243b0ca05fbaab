// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_activity_profile (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_activity_profile.*
package kotlinx.android.synthetic.main.v2_activity_profile

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.brivelin.sixfoot.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

inline val Activity.appbar: AppBarLayout get() = findViewById<AppBarLayout>(R.id.appbar)!!
inline val Activity.btnAttention: TextView get() = findViewById<TextView>(R.id.btnAttention)!!
inline val Activity.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
inline val Activity.pager: ViewPager get() = findViewById<ViewPager>(R.id.pager)!!
inline val Activity.pagerTabStrip: TabLayout get() = findViewById<TabLayout>(R.id.pagerTabStrip)!!
inline val Activity.sixfootLib_toolbarTitle: TextView get() = findViewById<TextView>(R.id.sixfootLib_toolbarTitle)!!
inline val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
inline val Activity.tvBio: TextView get() = findViewById<TextView>(R.id.tvBio)!!
inline val Activity.tvFansNum: TextView get() = findViewById<TextView>(R.id.tvFansNum)!!
inline val Activity.tvFollowersNum: TextView get() = findViewById<TextView>(R.id.tvFollowersNum)!!
inline val Activity.tvNickName: TextView get() = findViewById<TextView>(R.id.tvNickName)!!
