// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout pro_activity_track_info_edit (Activity receiver). Each property looks its view up by id,
// typed as the importing code uses it. Replaces kotlinx.android.synthetic.main.pro_activity_track_info_edit.*
package kotlinx.android.synthetic.main.pro_activity_track_info_edit

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.ui.IconFontTextView

/**
 * Every read here repeats findViewById, and !! throws NullPointerException for an absent id, while
 * kotlin-android-extensions accessors cache each view per activity and give null for an absent
 * one.
 */
inline val Activity.ivCover: ImageView get() = findViewById<ImageView>(R.id.ivCover)!!
inline val Activity.llChoseCover: LinearLayout get() = findViewById<LinearLayout>(R.id.llChoseCover)!!
inline val Activity.ivAddCover: ImageView get() = findViewById<ImageView>(R.id.ivAddCover)!!
inline val Activity.tvAddCoverTip: TextView get() = findViewById<TextView>(R.id.tvAddCoverTip)!!
inline val Activity.trackName: EditText get() = findViewById<EditText>(R.id.trackName)!!
inline val Activity.llTrackType: LinearLayout get() = findViewById<LinearLayout>(R.id.llTrackType)!!
inline val Activity.trackType: IconFontTextView get() = findViewById<IconFontTextView>(R.id.trackType)!!
inline val Activity.llRouteAuthType: LinearLayout get() = findViewById<LinearLayout>(R.id.llRouteAuthType)!!
inline val Activity.routeAuthType: IconFontTextView get() = findViewById<IconFontTextView>(R.id.routeAuthType)!!
inline val Activity.rdgDifficult: RadioGroup get() = findViewById<RadioGroup>(R.id.rdgDifficult)!!
inline val Activity.action_undo2: ImageButton get() = findViewById<ImageButton>(R.id.action_undo2)!!
inline val Activity.action_redo2: ImageButton get() = findViewById<ImageButton>(R.id.action_redo2)!!
inline val Activity.action_bold2: ImageButton get() = findViewById<ImageButton>(R.id.action_bold2)!!
inline val Activity.action_insert_image2: ImageButton get() = findViewById<ImageButton>(R.id.action_insert_image2)!!
inline val Activity.btnClose: IconFontTextView get() = findViewById<IconFontTextView>(R.id.btnClose)!!
inline val Activity.btnSave: Button get() = findViewById<Button>(R.id.btnSave)!!
inline val Activity.toolbarTitle: TextView get() = findViewById<TextView>(R.id.toolbarTitle)!!
