// Stand-in for the extended Material icon Icons.Filled.Remove (material-icons-extended is not
// served): a plain Remove glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.Remove: ImageVector
    get() {
        _remove?.let { return it }
        val icon = materialIcon(name = "Filled.Remove") {
            materialPath {
                rect(5f, 11f, 19f, 13f)
            }
        }
        _remove = icon
        return icon
    }

private var _remove: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}
