// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_album_with_tag_item (View receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_album_with_tag_item.view.*
package kotlinx.android.synthetic.main.v2_album_with_tag_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RatioImageView

inline val View.frameTag: View get() = findViewById<View>(R.id.frameTag)!!
inline val View.ivAlbum1: RatioImageView get() = findViewById<RatioImageView>(R.id.ivAlbum1)!!
inline val View.ivAlbum2: RatioImageView get() = findViewById<RatioImageView>(R.id.ivAlbum2)!!
inline val View.ivAlbum3: RatioImageView get() = findViewById<RatioImageView>(R.id.ivAlbum3)!!
inline val View.ivAlbum4: RatioImageView get() = findViewById<RatioImageView>(R.id.ivAlbum4)!!
inline val View.ivPlayVideo1: ImageView get() = findViewById<ImageView>(R.id.ivPlayVideo1)!!
inline val View.ivPlayVideo2: ImageView get() = findViewById<ImageView>(R.id.ivPlayVideo2)!!
inline val View.ivPlayVideo3: ImageView get() = findViewById<ImageView>(R.id.ivPlayVideo3)!!
inline val View.ivPlayVideo4: ImageView get() = findViewById<ImageView>(R.id.ivPlayVideo4)!!
inline val View.tvTagName: TextView get() = findViewById<TextView>(R.id.tvTagName)!!
inline val View.tvTagRegion: TextView get() = findViewById<TextView>(R.id.tvTagRegion)!!
