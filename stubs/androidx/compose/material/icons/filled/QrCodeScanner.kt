// Stand-in for the extended Material icon Icons.Filled.QrCodeScanner (material-icons-extended is not
// served): a plain QrCodeScanner glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.QrCodeScanner: ImageVector
    get() {
        _qrCodeScanner?.let { return it }
        val icon = materialIcon(name = "Filled.QrCodeScanner") {
            materialPath {
                rect(2f, 2f, 8f, 4f)
                rect(2f, 2f, 4f, 8f)
                rect(16f, 2f, 22f, 4f)
                rect(20f, 2f, 22f, 8f)
                rect(2f, 20f, 8f, 22f)
                rect(2f, 16f, 4f, 22f)
                rect(16f, 20f, 22f, 22f)
                rect(20f, 16f, 22f, 22f)
                // The corner brackets follow the library's QrCodeScanner, but this stub draws a
                // full-width bar across the middle where the library's icon draws small code
                // squares.
                rect(2f, 11f, 22f, 13f)
            }
        }
        _qrCodeScanner = icon
        return icon
    }

private var _qrCodeScanner: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}
