// Stand-in for the extended Material icon Icons.Outlined.Public (material-icons-extended is not
// served): a plain Public glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.outlined

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Outlined.Public: ImageVector
    get() {
        _public?.let { return it }
        val icon = materialIcon(name = "Outlined.Public") {
            materialPath {
                // A ring crossed by two bars stands in for the globe, which in the library's
                // Outlined.Public has continent outlines inside the circle.
                ring()
                rect(11f, 3f, 13f, 21f)
                rect(3f, 11f, 21f, 13f)
            }
        }
        _public = icon
        return icon
    }

private var _public: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}

private fun PathBuilder.ring() {
    moveTo(12f, 2f)
    arcTo(10f, 10f, 0f, true, true, 12f, 22f)
    arcTo(10f, 10f, 0f, true, true, 12f, 2f)
    close()
    moveTo(12f, 4f)
    arcTo(8f, 8f, 0f, true, false, 12f, 20f)
    arcTo(8f, 8f, 0f, true, false, 12f, 4f)
    close()
}
