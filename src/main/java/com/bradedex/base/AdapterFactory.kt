/*
 * Builds ad-network adapters by reflection. Each create method forms a full class name from the
 * adapters package, an app id or platform name, and a type suffix, then passes it to
 * getClassInstance. That method calls the no-argument constructor, reports any failure to Logger
 * and CrashManager, and returns null. The caller returns the instance only if it has the expected
 * base type, otherwise null. SDK adapters are also stored by appId in a map that getAdapterCache
 * returns directly, so callers share and can change it.
 */
package com.bradedex.base

import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.InitSdkBean
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseBannerAdapter
import com.bradedex.sdk.adapters.BMaxBaseFeedAdapter
import com.bradedex.sdk.adapters.BMaxBaseInterstitialAdapter
import com.bradedex.sdk.adapters.BMaxBaseNativeAdapter
import com.bradedex.sdk.adapters.BMaxBaseRewardedAdapter
import com.bradedex.sdk.adapters.BMaxBaseSDKInterface
import com.bradedex.sdk.adapters.BMaxBaseSplashAdapter
import com.bradedex.utils.Logger
import org.json.JSONObject

object AdapterFactory {
    val TAG = "AdapterFactory"
    const val ADAPTERS_PACKAGE = "com.bradedex.ads.adapters"
    /**
     * Keyed by appId and written only by createSdkAdapter. The first instance stored for an appId
     * is kept; later instances for that appId are returned but not stored.
     */
    private val adapterCache: MutableMap<String, BMaxBaseSDKInterface> = mutableMapOf()

    /**
     * creates an SDK adapter
     */
    @JvmStatic
    fun createSdkAdapter(config: InitSdkBean): BMaxBaseSDKInterface? {
        // For appId "X", this loads com.bradedex.ads.adapters.XSDKAdapter.
        val adapterName = ADAPTERS_PACKAGE + "." + config.appId + "SDKAdapter"
        // A missing class or failed constructor has already been reported inside getClassInstance
        // and arrives here as null, so the method ends at return null.
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseSDKInterface) {
            // On a repeated appId the map keeps the earlier instance, so the object returned here
            // can differ from the one in the cache.
            if (!adapterCache.containsKey(config.appId)) {
                adapterCache[config.appId!!] = instance
            }
            return instance
        }
        return  null
    }

    /**
     * creates an interstitial adapter
     */
    @JvmStatic
    fun createInterstitialAdapter(config: AdapterAdConfiguration): BMaxBaseInterstitialAdapter? {
        // The name is the platform name plus a type suffix. For platform "X", this is
        // com.bradedex.ads.adapters.XInterstitialAdapter.
        val adapterName = "$ADAPTERS_PACKAGE.${config.adInfo?.name}" + "InterstitialAdapter"
        // If adInfo.name is null, the template inserts the text null, giving a name such as
        // com.bradedex.ads.adapters.nullInterstitialAdapter.
        val instance = getClassInstance(adapterName)
        // A class that loads but has another type is dropped here without any error report.
        if (instance is BMaxBaseInterstitialAdapter) {
            return instance
        }
        return null
    }

    /**
     * creates a feed adapter
     */
    @JvmStatic
    fun createFeedAdapter(config: AdapterAdConfiguration): BMaxBaseFeedAdapter? {
        // Same scheme with the FeedAdapter suffix: platform X gives
        // com.bradedex.ads.adapters.XFeedAdapter.
        val adapterName = "$ADAPTERS_PACKAGE.${config.adInfo?.name}" + "FeedAdapter"
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseFeedAdapter) {
            return instance
        }
        return null
    }

    /**
     * creates an splash adapter
     */
    @JvmStatic
    fun createSplashAdapter(configuration: AdapterAdConfiguration): BMaxBaseSplashAdapter? {
        // When adInfo.status equals 2 the NT path is used, and the plain SplashAdapter class is
        // never looked up.
        if(configuration.adInfo.status == 2) {
            return createNTSplashAdapter(configuration)
        }
        val adapterName = "$ADAPTERS_PACKAGE.${configuration.adInfo?.name}" + "SplashAdapter"
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseSplashAdapter) {
            return instance
        }
        return null
    }

    @JvmStatic
    fun createNTSplashAdapter(config: AdapterAdConfiguration): BMaxBaseSplashAdapter? {
        // The NTSplashAdapter class must still extend BMaxBaseSplashAdapter to be returned.
        val adapterName = "$ADAPTERS_PACKAGE.${config.adInfo?.name}" + "NTSplashAdapter"
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseSplashAdapter) {
            // Copies adInfo.maxCount into adContainerHeight before returning; the plain splash
            // path does not set this field.
            instance.adContainerHeight = config.adInfo.maxCount
            return instance
        }
        return null
    }

    /**
     * creates an rewarded adapter
     */
    @JvmStatic
    fun createRewardedAdapter(config: AdapterAdConfiguration): BMaxBaseRewardedAdapter? {
        // Same scheme with the RewardedAdapter suffix.
        val adapterName = "$ADAPTERS_PACKAGE.${config.adInfo?.name}" + "RewardedAdapter"
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseRewardedAdapter) {
            return instance
        }
        return null
    }

    /**
     * @return 获取已加载的适配器
     */
    fun getAdapterCache() = adapterCache

    /**
     * creates an banner adapter for the specified platform name
     */
    @JvmStatic
    fun createBannerAdapter(configuration: AdapterAdConfiguration): BMaxBaseBannerAdapter? {
        // Same scheme with the BannerAdapter suffix.
        val adapterName = "$ADAPTERS_PACKAGE.${configuration.adInfo?.name}" + "BannerAdapter"
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseBannerAdapter) {
            return instance
        }
        return null
    }

    /**
     * creates an native adapter for the specified platform name
     */
    @JvmStatic
    fun createNativeAdapter(
        configuration: AdapterAdConfiguration,
        adType: AdType
    ): BMaxBaseNativeAdapter? {
        // The class name comes only from the platform name and the NativeAdapter suffix; adType
        // does not change which class is loaded.
        val adapterName = "$ADAPTERS_PACKAGE.${configuration.adInfo?.name}" + "NativeAdapter"
        val instance = getClassInstance(adapterName)
        if (instance is BMaxBaseNativeAdapter) {
            return instance
        }
        return null
    }

    /**
     * creates an instance of the class with the specified name
     */
    private fun getClassInstance(adapterName: String): Any? {
        // Stays null whenever any catch branch runs.
        var instance: Any? = null
        try {
            // Needs a no-argument constructor, otherwise NoSuchMethodException is thrown. An
            // exception thrown inside the constructor arrives wrapped as InvocationTargetException
            // and goes to the general Exception branch.
            instance = Class.forName(adapterName).getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Logger.error(TAG, "Exception occurred while finding class $adapterName", e)
            // The report carries the tag, this method's name, the exception, and a JSON string
            // with a single msg key.
            CrashManager.instance.reportError(
                TAG,
                "getClassInstance",
                e,
                JSONObject().put("msg", "Exception occurred while finding class $adapterName").toString()
            )
        } catch (e: NoSuchMethodException) {
            Logger.error(TAG, "Exception occurred while calling method on class $adapterName", e)
            CrashManager.instance.reportError(
                TAG,
                "getClassInstance",
                e,
                JSONObject().put("msg", "Exception occurred while calling method on class $adapterName").toString()
            )
        } catch (e: Exception) {
            // Catches everything else, such as instantiation, access or constructor errors. Unlike
            // the branches above, this message does not name the class.
            Logger.error(TAG, "Exception occurred while getSDKBaseAdapter", e)
            CrashManager.instance.reportError(
                TAG,
                "getClassInstance",
                e,
                JSONObject().put("msg", "Exception occurred while getSDKBaseAdapter").toString()
            )
        }
        return instance
    }
}
