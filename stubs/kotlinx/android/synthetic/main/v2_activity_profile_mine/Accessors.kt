// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_activity_profile_mine (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_activity_profile_mine.*
package kotlinx.android.synthetic.main.v2_activity_profile_mine

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.ui.MineItemView

inline val Activity.itemAvatar: View get() = findViewById<View>(R.id.itemAvatar)!!
inline val Activity.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
inline val Activity.itemNickname: MineItemView get() = findViewById<MineItemView>(R.id.itemNickname)!!
inline val Activity.itemPhone: MineItemView? get() = findViewById<MineItemView>(R.id.itemPhone)
inline val Activity.itemGender: MineItemView get() = findViewById<MineItemView>(R.id.itemGender)!!
inline val Activity.itemBirthday: MineItemView get() = findViewById<MineItemView>(R.id.itemBirthday)!!
inline val Activity.etBio: EditText get() = findViewById<EditText>(R.id.etBio)!!
inline val Activity.tvBioLength: TextView get() = findViewById<TextView>(R.id.tvBioLength)!!
