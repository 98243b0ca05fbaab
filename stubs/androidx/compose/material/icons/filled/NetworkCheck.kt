// Stand-in for the extended Material icon Icons.Filled.NetworkCheck (material-icons-extended is not
// served): a plain NetworkCheck glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.NetworkCheck: ImageVector
    get() {
        _networkCheck?.let { return it }
        val icon = materialIcon(name = "Filled.NetworkCheck") {
            materialPath {
                moveTo(12f, 21f)
                lineTo(1f, 8f)
                lineTo(12f, 3f)
                lineTo(23f, 8f)
                close()
            }
        }
        _networkCheck = icon
        return icon
    }

private var _networkCheck: ImageVector? = null
