// Stand-in for the extended Material icon Icons.Filled.RadioButtonUnchecked (material-icons-extended is not
// served): a plain RadioButtonUnchecked glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.RadioButtonUnchecked: ImageVector
    get() {
        _radioButtonUnchecked?.let { return it }
        val icon = materialIcon(name = "Filled.RadioButtonUnchecked") {
            materialPath {
                ring()
            }
        }
        _radioButtonUnchecked = icon
        return icon
    }

private var _radioButtonUnchecked: ImageVector? = null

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
