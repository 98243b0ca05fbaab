/*
 * Checkpoints gathered under one route distance, with a rule for which one stands for the group.
 */
package com.brivelin.v3.detail.track3d

data class ReplayFootprintGroup(val distanceM: Double, val items: List<Track3DCheckpoint>) {
    /**
     * 选择最能代表一组脚印的内容：先查找有图片的项目，再考察文字或标签。
     * 都没有时使用第一条记录。
     */
    fun findRepresentativeCheckpoint(): Track3DCheckpoint {
        items.firstOrNull { !it.imageUri.isNullOrBlank() }?.let { return it }
        items.firstOrNull { !it.text.isNullOrBlank() || !it.label.isNullOrBlank() }
            ?.let { return it }
        // Throws on an empty group, so every group needs at least one item.
        return items.first()
    }
}
