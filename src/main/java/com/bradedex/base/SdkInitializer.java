/*
 * Singleton config manager for this SDK, named with SdkInfo's tag, that runs the inherited config
 * fetch as a coroutine-style call.
 */
package com.bradedex.base;

import com.bradedex.ads.InternalSdkInitialListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SdkInitializer extends AbstractConfigManager {

    public static final SdkInitializer INSTANCE = new SdkInitializer();

    @Override
    public String getManagerName() {
        return SdkInfo.INSTANCE.getSdkTag();
    }

    @Override
    public Object fetchConfigs(boolean appInit, InternalSdkInitialListener listener,
            Continuation<? super Unit> continuation) {
        Object result = super.fetchConfigs(appInit, listener, continuation);
        // A suspended result has to be passed back unchanged so the coroutine can resume later;
        // any other result is reported as completion with Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

}
