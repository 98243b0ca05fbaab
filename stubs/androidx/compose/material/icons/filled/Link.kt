// Stand-in for the extended Material icon Icons.Filled.Link (material-icons-extended is not
// served): a plain Link glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.Link: ImageVector
    get() {
        _link?.let { return it }
        val icon = materialIcon(name = "Filled.Link") {
            materialPath {
                rect(2f, 10f, 10f, 14f)
                rect(14f, 10f, 22f, 14f)
                rect(8f, 11f, 16f, 13f)
            }
        }
        _link = icon
        return icon
    }

private var _link: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}
