// Stand-in for the extended Material icon Icons.Filled.EditNote (material-icons-extended is not
// served): a plain EditNote glyph of simple shapes, built like the core icons.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder

val Icons.Filled.EditNote: ImageVector
    get() {
        _editNote?.let { return it }
        val icon = materialIcon(name = "Filled.EditNote") {
            materialPath {
                rect(3f, 6f, 14f, 8f)
                rect(3f, 10f, 14f, 12f)
                rect(3f, 14f, 10f, 16f)
                // The three lines match the library's EditNote, but the pencil here is one
                // straight-edged shape, where the library draws it and its tip as separate parts.
                moveTo(13f, 19f)
                lineTo(19f, 13f)
                lineTo(21f, 15f)
                lineTo(15f, 21f)
                lineTo(13f, 21f)
                close()
            }
        }
        _editNote = icon
        return icon
    }

private var _editNote: ImageVector? = null

private fun PathBuilder.rect(left: Float, top: Float, right: Float, bottom: Float) {
    moveTo(left, top)
    lineTo(right, top)
    lineTo(right, bottom)
    lineTo(left, bottom)
    close()
}
