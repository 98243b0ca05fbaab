// Stand-in for the extended Material icon Icons.Filled.DeleteOutline (material-icons-extended is not
// served): a plain DeleteOutline glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.DeleteOutline: ImageVector
    get() {
        _deleteOutline?.let { return it }
        val icon = materialIcon(name = "Filled.DeleteOutline") {
            materialPath {
                // The can and lid here are square-cornered rectangles, while the library's
                // DeleteOutline rounds the can's bottom corners and slants the handle.
                rect(6f, 7f, 18f, 21f)
                rectHole(8f, 9f, 16f, 19f)
                rect(5f, 4f, 19f, 6f)
                rect(9f, 2f, 15f, 4f)
            }
        }
        _deleteOutline = icon
        return icon
    }

private var _deleteOutline: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}

private fun PathBuilder.rectHole(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(left, bottom)
    lineTo(right, bottom)
    lineTo(right, top)
    close()
}
