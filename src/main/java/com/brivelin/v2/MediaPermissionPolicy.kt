/*
 * Works out which storage or media permissions to request for an Android SDK level, and how much
 * visual-media access the current grants give. visualPermissions builds the request list.
 * visualAccess checks grants through a caller-supplied predicate and returns FULL, PARTIAL or
 * NONE. shouldRequestBeforeOpeningPicker turns that result into a yes-or-no request decision.
 */
package com.brivelin.v2

object MediaPermissionPolicy {

    const val READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"
    const val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
    const val READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES"
    const val READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO"
    const val READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"

    private const val ANDROID_13 = 33
    private const val ANDROID_14 = 34

    fun visualPermissions(sdkVersion: Int, mediaPermission: String): List<String> =
        when {
            sdkVersion >= ANDROID_14 -> listOf(
                mediaPermission,
                READ_MEDIA_VISUAL_USER_SELECTED,
            )

            sdkVersion >= ANDROID_13 -> listOf(mediaPermission)
            else -> legacyReadPermissions(sdkVersion)
        }

    fun legacyReadPermissions(sdkVersion: Int): List<String> = buildList {
        add(READ_EXTERNAL_STORAGE)
        // Write access is added only at SDK 28 and below, so SDK 28 gives two permissions and SDK
        // 29 gives one.
        if (sdkVersion <= 28) {
            add(WRITE_EXTERNAL_STORAGE)
        }
    }

    fun visualAccess(
        sdkVersion: Int,
        mediaPermission: String,
        isGranted: (String) -> Boolean,
    ): VisualMediaAccess {
        if (sdkVersion >= ANDROID_13 && isGranted(mediaPermission)) {
            return VisualMediaAccess.FULL
        }

        // This check is reached on SDK 34+ only when the full media permission is denied, so a
        // user-selected grant alone counts as PARTIAL.
        if (sdkVersion >= ANDROID_14 && isGranted(READ_MEDIA_VISUAL_USER_SELECTED)) {
            return VisualMediaAccess.PARTIAL
        }

        if (sdkVersion <= 28) {
            val legacyPermissions = legacyReadPermissions(sdkVersion)
            if (legacyPermissions.all(isGranted)) {
                return VisualMediaAccess.FULL
            }
        }

        // SDK 29 to 32 need only the read permission, whereas 28 and below need both legacy
        // permissions.
        if (
            sdkVersion in 29..32 &&
            isGranted(READ_EXTERNAL_STORAGE)
        ) {
            return VisualMediaAccess.FULL
        }

        return VisualMediaAccess.NONE
    }

    /**
     * Both PARTIAL and NONE return true.
     */
    fun shouldRequestBeforeOpeningPicker(access: VisualMediaAccess): Boolean =
        access != VisualMediaAccess.FULL
}
