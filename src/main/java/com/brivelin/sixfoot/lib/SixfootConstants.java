/*
 * Shared app constants: WeChat app and partner identifiers, sport-type tags, string keys for
 * arguments and extras, API endpoints built through the network bridge, and integer codes for
 * search categories.
 */
package com.brivelin.sixfoot.lib;

import com.brivelin.sixfoot.network.SixfootNetworkBridge;

public interface SixfootConstants {
    String APP_ID = "YOUR_WECHAT_APP_ID";
    String WECHAT_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
    /*************************************************************************
     * 通用KEY
     ***********************************************************************/
    String SPORT_TYPE_IMPORT = "import";
    String SPORT_TYPE_MEASURE = "measure";
    String KEY_SHOW_REGISTER = "showRegister";

    /*************************************************************************
     * API相关
     ***********************************************************************/
    interface API {
        /**
         * Evaluated once, when the nested interface is first initialized; callers see the value
         * returned by SixfootNetworkBridge.baseUrl, not the literal.
         */
        String REGISTER = SixfootNetworkBridge.baseUrl("https://app-host.example/mobile/register/");
        String LOGIN = SixfootNetworkBridge.baseUrl("https://app-host.example/mobile/login/sixfoot/");
    }

    String KEY_FORCE_RESTART = "forceRestart";

    /**
     * HomePageFragment uses CIRCLE_TYPE and SEARCH_TYPE as argument Bundle keys, and CIRCLE_TYPE
     * holds a circle id there, not a type.
     */
    String RE_START = "rs";
    String CIRCLE_TYPE = "ct";
    String KEYWORD = "k";
    String SEARCH_TYPE = "st";

    /**
     * HomePageFragment stores its search type int under the SEARCH_TYPE key.
     */
    int SEARCH_TYPE_TRIP = 1;
    int SEARCH_TYPE_USER = 2;
    int SEARCH_TYPE_PLACE = 3;
}
