package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * (The objects of CustomMapSourceManagementActivityKt and CustomMapSourceQrDialogKt were dropped: those
 * files hold their lambdas themselves, and the compiler's own ComposableSingletons for them clashed.)
 * Each nested object holds one screen's fixed slot content. Its lambdas are built once and kept in
 * vals, so the same instance is passed on every recomposition and the slot parameter keeps
 * comparing equal.
 */
object ComposableSingletons {

    object AddMapSourceActivityKt {

        @Composable
        fun RowScope.renderSaveLayerLabel() {
            Text(text = "保存图层", fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }

        @Composable
        fun renderBackIcon() {
            Icon(
                imageVector = Icons.Default.ArrowBackIosNew,
                contentDescription = "返回",
                tint = getPrimaryTextColor(),
                modifier = Modifier.size(18.dp)
            )
        }

        /**
         * The RowScope receiver matches slots that take row content, such as a button's, so this
         * val can be passed there directly without wrapping.
         */
        val saveLayerLambda: @Composable (RowScope.() -> Unit) = { renderSaveLayerLabel() }

        val backIconLambda: @Composable (() -> Unit) = { renderBackIcon() }
    }

    object CustomMapSourceImportActivityKt {

        @Composable
        fun renderBackIcon() {
            Icon(
                imageVector = Icons.Default.ArrowBackIosNew,
                contentDescription = "返回",
                modifier = Modifier.size(18.dp)
            )
        }

        @Composable
        fun renderQrIcon() {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it; the text next to it is expected to carry the meaning.
            Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = null, tint = highlightColor())
        }

        @Composable
        fun renderLinkIcon() {
            Icon(imageVector = Icons.Default.Link, contentDescription = null, tint = highlightColor())
        }

        val backIconLambda: @Composable (() -> Unit) = { renderBackIcon() }

        val qrIconLambda: @Composable (() -> Unit) = { renderQrIcon() }

        val linkIconLambda: @Composable (() -> Unit) = { renderLinkIcon() }
    }

    object CustomMapSourceScanActivityKt {

        @Composable
        fun renderBackIcon() {
            // An Unspecified tint leaves the arrow untinted, unlike the back icons on the other
            // screens, which take the content colour or an explicit tint.
            Icon(
                imageVector = Icons.Default.ArrowBackIosNew,
                contentDescription = "返回",
                tint = Color.Unspecified,
                modifier = Modifier.size(18.dp)
            )
        }

        @Composable
        fun RowScope.renderAlbumLabel() {
            // An Unspecified colour lets the label take the colour of the row it sits in.
            Text(text = "相册", fontSize = 14.sp, color = Color.Unspecified)
        }

        val backIconLambda: @Composable (() -> Unit) = { renderBackIcon() }

        val albumLabelLambda: @Composable (RowScope.() -> Unit) = { renderAlbumLabel() }
    }
}

// Colours of the fixed slot content (the theme helpers they were read from are not in the sources).
private fun getPrimaryTextColor(): Color = Color(0xFF1A1A1A)
private fun highlightColor(): Color = Color(0xFF1FB36B)
private fun getAccentColor(): Color = Color(0xFF1FB36B)
private fun getLabelColor(): Color = Color(0xFF1FB36B)
