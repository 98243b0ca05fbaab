// Stand-in for the view accessors that the removed kotlin-android-extensions compiler plugin
// generated for layout v2_activity_myfootprint_with_all (Activity receiver). Each property looks its view up by id, typed as
// the importing code uses it. Replaces kotlinx.android.synthetic.main.v2_activity_myfootprint_with_all.*
package kotlinx.android.synthetic.main.v2_activity_myfootprint_with_all

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelin.sixfoot.R
import velverix.EndLessRecyclerView

inline val Activity.recyclerView: EndLessRecyclerView get() = findViewById<EndLessRecyclerView>(R.id.recyclerView)!!
inline val Activity.swipeRefresh: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
inline val Activity.emptyView: View get() = findViewById<View>(R.id.emptyView)!!
inline val Activity.btnDelete: TextView get() = findViewById<TextView>(R.id.btnDelete)!!
