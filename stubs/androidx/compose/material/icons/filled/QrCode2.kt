// Stand-in for the extended Material icon Icons.Filled.QrCode2 (material-icons-extended is not
// served): a plain QrCode2 glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.QrCode2: ImageVector
    get() {
        _qrCode2?.let { return it }
        val icon = materialIcon(name = "Filled.QrCode2") {
            materialPath {
                rect(3f, 3f, 10f, 10f)
                rect(14f, 3f, 21f, 10f)
                rect(3f, 14f, 10f, 21f)
                rect(14f, 14f, 16f, 16f)
                rect(18f, 18f, 21f, 21f)
                rect(14f, 18f, 16f, 21f)
            }
        }
        _qrCode2 = icon
        return icon
    }

private var _qrCode2: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}
