// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_album_item (View receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_album_item.view.*
package kotlinx.android.synthetic.main.v2_album_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivelin.sixfoot.R

inline val View.ivAlbum: ImageView get() = findViewById<ImageView>(R.id.ivAlbum)!!
inline val View.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
inline val View.tvCount: TextView get() = findViewById<TextView>(R.id.tvCount)!!
