// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout pro_activity_voice_selector (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.pro_activity_voice_selector.*
package kotlinx.android.synthetic.main.pro_activity_voice_selector

import android.app.Activity
import android.widget.LinearLayout
import com.brivelin.sixfoot.R

inline val Activity.llVoiceItems: LinearLayout get() = findViewById<LinearLayout>(R.id.llVoiceItems)!!
