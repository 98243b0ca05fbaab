// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_my_footprint_map (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_my_footprint_map.*
package kotlinx.android.synthetic.main.v2_my_footprint_map

import android.app.Activity
import com.brivelin.sixfoot.R
import com.obverio.maps.applib.view.MapView

inline val Activity.mapView: MapView get() = findViewById<MapView>(R.id.mapView)!!
