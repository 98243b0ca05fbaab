// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_album_with_all_item (View receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_album_with_all_item.view.*
package kotlinx.android.synthetic.main.v2_album_with_all_item.view

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.brivelin.sixfoot.R

inline val View.cbxSelect: CheckBox get() = findViewById<CheckBox>(R.id.cbxSelect)!!
inline val View.ivAlbum: ImageView get() = findViewById<ImageView>(R.id.ivAlbum)!!
inline val View.ivPlayVideo: View get() = findViewById<View>(R.id.ivPlayVideo)!!
