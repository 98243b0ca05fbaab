// Stand-in for the extended Material icon Icons.Filled.Layers (material-icons-extended is not
// served): a plain Layers glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.Layers: ImageVector
    get() {
        _layers?.let { return it }
        val icon = materialIcon(name = "Filled.Layers") {
            materialPath {
                moveTo(12f, 2f)
                lineTo(22f, 9f)
                lineTo(12f, 16f)
                lineTo(2f, 9f)
                close()
                moveTo(12f, 18.5f)
                lineTo(4f, 12.8f)
                lineTo(2f, 14.3f)
                lineTo(12f, 22f)
                lineTo(22f, 14.3f)
                lineTo(20f, 12.8f)
                close()
            }
        }
        _layers = icon
        return icon
    }

private var _layers: ImageVector? = null
