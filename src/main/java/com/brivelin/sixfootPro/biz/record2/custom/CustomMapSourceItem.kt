package com.brivelin.sixfootPro.biz.record2.custom

/**
 * One saved custom tile source as the management screen lists it: the Realm row id, its editable
 * draft and the preview image path (empty when none). Written for this build (the class was
 * missing); built by CustomMapSourceRepository.toItem.
 */
data class CustomMapSourceItem(
    val id: Long,
    val draft: CustomMapSourceDraft,
    val imagePath: String = "",
)
