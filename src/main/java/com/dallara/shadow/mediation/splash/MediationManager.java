/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.splash;

import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.api.PlacementProvider;
import com.dallara.shadow.mediation.api.SlotMapping;
import com.dallara.shadow.mediation.api.SplashLoader;
import com.dallara.shadow.mediation.config.AdConfigParser;
import com.dallara.shadow.mediation.config.CustomSlotConfig;
import com.dallara.shadow.mediation.config.SlotConfig;
import com.dallara.shadow.mediation.config.SlotConfigSource;
import com.dallara.shadow.mediation.interfaces.IMediationManager;
import com.dallara.shadow.mediation.source.DefaultFactoryRegistry;
import com.dallara.shadow.mediation.source.DefaultProviderRegistry;

/**
 * Registry of the mediation: the sources' loaders (by source key) and splash providers (by ads
 * type), and where slot configs come from. With no slot mapping set every slot resolves to the
 * disabled config, so loads end in "config_off" (no ad).
 */
public class MediationManager implements IMediationManager {
    private static final MediationManager instance = new MediationManager();
    public final DefaultFactoryRegistry factories = new DefaultFactoryRegistry();
    public final DefaultProviderRegistry providers = new DefaultProviderRegistry();
    public SlotMapping slotMapping;
    public PlacementProvider placementProvider;
    public final SlotConfigSource slotConfigSource = new SlotConfigSource() {
        @Override
        public SlotConfig resolve(String id, int slotType, SlotConfig adapter) {
            SlotConfig built = AdConfigParser.buildSlotConfig(id, slotType);
            if (built != null) {
                return built;
            }
            return adapter != null ? adapter : CustomSlotConfig.NONE;
        }
    };

    public static MediationManager getInstance() {
        return instance;
    }

    @Override
    public void putNativeSource(int sourceKey, MaterialLoader<?> loader) {
        factories.setFactory(sourceKey, loader);
    }

    @Override
    public void putSplashTableCreator(int adsType, AdProvider provider) {
        providers.setProvider(adsType, provider);
    }

    public <T> MaterialLoader<T> getFactory(int sourceKey) {
        return factories.getFactory(sourceKey);
    }

    /** A new splash loader of the source, or null when none is registered. */
    public SplashLoader getLoader(int adsType) {
        AdProvider provider = providers.getProvider(adsType);
        return provider != null ? provider.create() : null;
    }

    public SlotConfigSource getSlotConfigSource() {
        return slotConfigSource;
    }

    public SlotMapping getSlotMapping() {
        return slotMapping;
    }

    public PlacementProvider getPlacementProvider() {
        return placementProvider;
    }
}
