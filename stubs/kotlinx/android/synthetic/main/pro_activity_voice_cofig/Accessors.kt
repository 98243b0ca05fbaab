// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout pro_activity_voice_cofig (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.pro_activity_voice_cofig.*
package kotlinx.android.synthetic.main.pro_activity_voice_cofig

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.ui.MineItemView

inline val Activity.cbxVoiceSwitcher: CheckBox get() = findViewById<CheckBox>(R.id.cbxVoiceSwitcher)!!
inline val Activity.llVoiceMoveDistance: MineItemView get() = findViewById<MineItemView>(R.id.llVoiceMoveDistance)!!
inline val Activity.llVoiceMoveTime: MineItemView get() = findViewById<MineItemView>(R.id.llVoiceMoveTime)!!
inline val Activity.llVoiceRiseOrDown: MineItemView get() = findViewById<MineItemView>(R.id.llVoiceRiseOrDown)!!
inline val Activity.tvVoicePlayItems: View get() = findViewById<View>(R.id.tvVoicePlayItems)!!
inline val Activity.btnVoiceTry: View get() = findViewById<View>(R.id.btnVoiceTry)!!
