package com.bradedex.ads

/**
 * Class containing information related to app download ad.
 */
data class AppDownloadData(
    /**
     * The Logo URL text
     *
     * @return String
     */
    var appLogoUrl: String? = null,

    /**
     * The Bundle Id
     *
     * @return String
     */
    var appBundleId: String? = null,
    /**
     * The Ad Title text
     *
     * @return String
     */
    var appName: String? = null,

    var authorName: String? = null,

    /**
     * The Permission text
     *
     * @return String
     */
    var permission: String? = null,

    /**
     * The Permission Link
     *
     * @return String
     */
    var permissionUrl: String? = null,

    /**
     * The Permission Map
     *
     * @return Map
     */
    var permissionsMap: Map<String, String>? = null,

    /**
     * The Privacy Link
     *
     * @return String
     */
    var privacyUrl: String? = null,

    /**
     * The Privacy text
     *
     * @return String
     */
    var privacy: String? = null,


    var appSize: Long = 0,

    var versionName: String?=null,

    var descriptionUrl: String? = null,

    var description: String? = null,
)
