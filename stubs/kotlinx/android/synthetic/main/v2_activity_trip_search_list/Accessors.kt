// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_activity_trip_search_list (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_activity_trip_search_list.*
package kotlinx.android.synthetic.main.v2_activity_trip_search_list

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.brivelin.sixfoot.R

inline val Activity.sixfootLib_toolbar: Toolbar get() = findViewById<Toolbar>(R.id.sixfootLib_toolbar)!!
inline val Activity.btnBack: View get() = findViewById<View>(R.id.btnBack)!!
inline val Activity.btnCancel: View get() = findViewById<View>(R.id.btnCancel)!!
inline val Activity.etSearch: EditText get() = findViewById<EditText>(R.id.etSearch)!!
