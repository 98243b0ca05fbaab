package com.bradedex.sdk.utils

/**
 * The download-confirm dialog listener an ad hands out (absent from the tree; written from its callers,
 * which only pass it on: no member of it is called in the tree).
 */
interface DownloadDialogOnClickListener
