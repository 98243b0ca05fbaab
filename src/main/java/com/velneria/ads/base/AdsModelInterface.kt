package com.velneria.ads.base

/**
 * An ad delivered by a loader to its BaseNativeExpressAdListener; the interstitial loaders report
 * none (null).
 */
interface AdsModelInterface
