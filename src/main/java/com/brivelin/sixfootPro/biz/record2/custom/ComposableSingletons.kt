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

    object CustomMapSourceManagementActivityKt {

        @Composable
        fun RowScope.renderDeleteLabel() {
            // The red colour marks this as the destructive choice next to the cancel label.
            Text(text = "删除", color = Color(0xFFE45858))
        }

        @Composable
        fun RowScope.renderCancelLabel() {
            Text(text = "取消")
        }

        @Composable
        fun renderDeleteLayerLabel() {
            Text(text = "删除图层")
        }

        @Composable
        fun renderBackIcon() {
            Icon(
                imageVector = Icons.Default.ArrowBackIosNew,
                contentDescription = "返回",
                modifier = Modifier.size(18.dp)
            )
        }

        @Composable
        fun renderAddLayerIcon() {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "添加图层",
                tint = getAccentColor()
            )
        }

        /**
         * The 16 by 12 dp padding sets this label off as a section header above the layer rows.
         */
        @Composable
        fun LazyItemScope.renderAddedLayerLabel() {
            Text(
                text = "已添加图层",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                color = Color(0xFF929795),
                fontSize = 12.sp
            )
        }

        @Composable
        fun RowScope.renderAddLayerLabel() {
            // An Unspecified text colour falls back to the style and local content colour, so the
            // label follows whatever colour its enclosing row provides.
            Text(text = "添加图层", color = Color.Unspecified)
        }

        @Composable
        fun renderVerifiedIcon() {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "验证图层",
                tint = getAccentColor(),
                modifier = Modifier.size(20.dp)
            )
        }

        /**
         * These row action icons share one grey tint and a 20 dp size. The edit icon is 19 dp, so
         * keep these sizes in step when changing any of them.
         */
        @Composable
        fun renderMapSourceQrIcon() {
            Icon(
                imageVector = Icons.Default.QrCode2,
                contentDescription = "图源二维码",
                tint = Color(0xFF7D8380),
                modifier = Modifier.size(20.dp)
            )
        }

        @Composable
        fun renderEditIcon() {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "编辑图层",
                tint = Color(0xFF7D8380),
                modifier = Modifier.size(19.dp)
            )
        }

        @Composable
        fun renderDeleteLayerIcon() {
            Icon(
                imageVector = Icons.Default.DeleteOutline,
                contentDescription = "删除图层",
                tint = Color(0xFF7D8380),
                modifier = Modifier.size(20.dp)
            )
        }

        val deleteLabelLambda: @Composable (RowScope.() -> Unit) = { renderDeleteLabel() }

        val cancelLabelLambda: @Composable (RowScope.() -> Unit) = { renderCancelLabel() }

        val deleteLayerLabelLambda: @Composable (() -> Unit) = { renderDeleteLayerLabel() }

        val backIconLambda: @Composable (() -> Unit) = { renderBackIcon() }

        val addLayerIconLambda: @Composable (() -> Unit) = { renderAddLayerIcon() }

        /**
         * The LazyItemScope receiver matches the content of a lazy list item, so this val can be
         * handed straight to an item block.
         */
        val addedLayerLabelLambda: @Composable (LazyItemScope.() -> Unit) = { renderAddedLayerLabel() }

        val addLayerLabelLambda: @Composable (RowScope.() -> Unit) = { renderAddLayerLabel() }

        val verifiedIconLambda: @Composable (() -> Unit) = { renderVerifiedIcon() }

        val mapSourceQrIconLambda: @Composable (() -> Unit) = { renderMapSourceQrIcon() }

        val editIconLambda: @Composable (() -> Unit) = { renderEditIcon() }

        val deleteLayerIconLambda: @Composable (() -> Unit) = { renderDeleteLayerIcon() }
    }

    object CustomMapSourceQrDialogKt {

        @Composable
        fun RowScope.renderRetryLabel() {
            Text(text = "重试", color = getLabelColor())
        }

        @Composable
        fun RowScope.renderShareLabel() {
            Text(text = "分享", fontSize = 16.sp)
        }

        @Composable
        fun renderCloseIcon() {
            // Color.Unspecified makes Icon skip tinting, so the vector draws in its own colours
            // instead of the surrounding content colour.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "关闭二维码",
                tint = Color.Unspecified,
                modifier = Modifier.size(24.dp)
            )
        }

        val retryLabelLambda: @Composable (RowScope.() -> Unit) = { renderRetryLabel() }

        val shareLabelLambda: @Composable (RowScope.() -> Unit) = { renderShareLabel() }

        val closeIconLambda: @Composable (() -> Unit) = { renderCloseIcon() }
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
