// Stand-in for the extended Material icon Icons.Filled.ArrowBackIosNew (material-icons-extended is not
// served): a plain ArrowBackIosNew glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.ArrowBackIosNew: ImageVector
    get() {
        _arrowBackIosNew?.let { return it }
        val icon = materialIcon(name = "Filled.ArrowBackIosNew") {
            materialPath {
                moveTo(17f, 2f)
                lineTo(19f, 4f)
                lineTo(11f, 12f)
                lineTo(19f, 20f)
                lineTo(17f, 22f)
                lineTo(7f, 12f)
                close()
            }
        }
        _arrowBackIosNew = icon
        return icon
    }

private var _arrowBackIosNew: ImageVector? = null
