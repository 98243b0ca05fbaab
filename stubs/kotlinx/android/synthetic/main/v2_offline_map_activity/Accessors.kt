// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_offline_map_activity (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_offline_map_activity.*
package kotlinx.android.synthetic.main.v2_offline_map_activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RectView
import com.obverio.maps.applib.view.MapView

inline val Activity.btnCancel: View get() = findViewById<View>(R.id.btnCancel)!!
inline val Activity.btnNext: View get() = findViewById<View>(R.id.btnNext)!!
inline val Activity.btn_maps: View get() = findViewById<View>(R.id.btn_maps)!!
inline val Activity.btn_my_location: View get() = findViewById<View>(R.id.btn_my_location)!!
inline val Activity.btn_zoomIn: View get() = findViewById<View>(R.id.btn_zoomIn)!!
inline val Activity.btn_zoomOut: View get() = findViewById<View>(R.id.btn_zoomOut)!!
inline val Activity.llBottom: View get() = findViewById<View>(R.id.llBottom)!!
inline val Activity.mapView: MapView get() = findViewById<MapView>(R.id.mapView)!!
inline val Activity.rectView: RectView get() = findViewById<RectView>(R.id.rectView)!!
inline val Activity.tvMapLevel: TextView get() = findViewById<TextView>(R.id.tvMapLevel)!!
