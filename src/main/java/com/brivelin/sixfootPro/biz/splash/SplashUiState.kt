package com.brivelin.sixfootPro.biz.splash

/**
 * [SplashUiState] 定义当前展示阶段。
 */
sealed interface SplashUiState {
    /**
     * Initial idle state.
     */
    data object Idle : SplashUiState

    /**
     * State for the privacy step.
     */
    data object Privacy : SplashUiState

    /**
     * State showing an SDK splash ad.
     */
    data object SdkAd : SplashUiState

    /**
     * State shown when no splash ad should be displayed.
     */
    data object NoAd : SplashUiState

    /**
     * State used to render an image ad with an optional countdown.
     */
    data class ImageAd(
        val ad: SplashImageAd,
        val secondsRemaining: Int? = null,
        val isFinishing: Boolean = false,
        val externalConfirmation: SplashAdDestination.External? = null
    ) : SplashUiState {

        /**
         * All four fields take part in equality, so each countdown tick or confirmation change
         * yields a distinct state.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageAd) return false
            if (ad != other.ad) return false
            if (secondsRemaining != other.secondsRemaining) return false
            if (isFinishing != other.isFinishing) return false
            if (externalConfirmation != other.externalConfirmation) return false
            return true
        }

        /**
         * This hashes the same four fields that equals compares, folding them with multiplier 31,
         * and a null field contributes 0. Keep it in step with equals when adding fields.
         */
        override fun hashCode(): Int {
            var result = ad.hashCode()
            result = 31 * result + (secondsRemaining?.hashCode() ?: 0)
            result = 31 * result + isFinishing.hashCode()
            result = 31 * result + (externalConfirmation?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Terminal state indicating the splash flow is complete.
     */
    data object Finished : SplashUiState
}
