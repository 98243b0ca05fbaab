/*
 * Rx map step that saves an ad response's data payload to shared preferences, then passes that
 * same payload on down the stream.
 */
package com.brivelin.sixfootPro.biz.splash;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.net.response.ResponseAd;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

import io.reactivex.functions.Function;

class AdResponseMapper implements Function {

        final SplashActivity splashActivity;

        AdResponseMapper(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        @Override
        public Object apply(Object responseBase) throws Exception {
            // Unchecked cast: an input that is not a ResponseBase of ResponseAd throws
            // ClassCastException, which the map operator turns into a stream error.
            return cacheAd((ResponseBase<ResponseAd>) responseBase);
        }

        public ResponseAd cacheAd(ResponseBase<ResponseAd> responseBase) throws Exception {
            EasySharePreference.saveAd(SixfootApp.getInstance2(), responseBase.data);
            return responseBase.data;
        }
}
