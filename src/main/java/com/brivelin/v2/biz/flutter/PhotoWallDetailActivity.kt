/*
 * Opens a full-screen Flutter photo wall detail page and gives it a starting position and a JSON
 * list. The companion launchers put both values into the intent. The view opens at the
 * "photowallDetail" route, and the two getters read the extras back.
 */
package com.brivelin.v2.biz.flutter

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import io.flutter.view.FlutterView
import org.jetbrains.anko.startActivity

class PhotoWallDetailActivity: BaseFlutterActivity() {

    companion object {
        fun navigationToDetail(context: Context, position: Int, list: List<ResponseFootprintDetail>) {
            val listStr = GsonSingleton.getGson().toJson(list)
            // Both launchers end in this overload, so the extra keys are set in only one place.
            navigationToDetail(context, position, listStr)
        }

        fun navigationToDetail(context: Context, position: Int, listStr: String) {
            // The keys "p" and "listStr" must match the ones the getters read, or the getters fall
            // back to their defaults.
            context.startActivity<PhotoWallDetailActivity>("p" to position,
                    "listStr" to listStr)
        }
    }

    override fun createFlutterView(context: Context): FlutterView {
        val matchParent = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val nativeView = createFlutterNativeView()
        val flutterView = FlutterView(this, null, nativeView)
        flutterView.initialRoute = "photowallDetail"
        flutterView.layoutParams = matchParent
        setContentView(flutterView)
        return flutterView
    }

    val currentPosition: Int
        get() {
            val bundle = intent.extras
            // Gives 0 both when the activity was started without extras and when "p" is absent.
            return bundle?.getInt("p") ?: 0
        }

    val photoWallList: String
        get() {
            val bundle = intent.extras
            return bundle?.getString("listStr") ?: ""
        }
}
