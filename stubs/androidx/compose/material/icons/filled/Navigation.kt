// Stand-in for the extended Material icon Icons.Filled.Navigation (material-icons-extended is not
// served): a plain Navigation glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.Navigation: ImageVector
    get() {
        _navigation?.let { return it }
        val icon = materialIcon(name = "Filled.Navigation") {
            materialPath {
                moveTo(12f, 2f)
                lineTo(19.5f, 20.3f)
                lineTo(18.8f, 21f)
                lineTo(12f, 18f)
                lineTo(5.2f, 21f)
                lineTo(4.5f, 20.3f)
                close()
            }
        }
        _navigation = icon
        return icon
    }

private var _navigation: ImageVector? = null
