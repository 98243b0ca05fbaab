/*
 * Shared keys and codes: short request-parameter and extra keys, search type numbers, SDK app keys
 * and secrets, and one endpoint URL. They are grouped in nested interfaces whose fields are
 * implicitly public static final.
 */
package com.brivelin.sixfoot.lib.utils;

import com.brivelin.sixfoot.lib.net.SixfootRetrofit;

public interface SixfootConstant{

    String REGION = "r";
    String KEYWORD = "k";
    String CIRCLE_TYPE = "ct";

    //request param
    String TITLE = "t";
    String RE_START = "rs";
    String _BOOL = "b";
    String SPORT_TYPE_MEASURE = "measure";
    String SPORT_TYPE_IMPORT = "import";

    //搜索
    String SEARCH_TYPE = "st";
    int SEARCH_TYPE_TRIP = 1;
    int SEARCH_TYPE_USER = 2;
    int SEARCH_TYPE_PLACE = 3;

    String KEY_SHOW_SHARE="showShare";
    String KEY_SHOW_REGISTER = "showRegister";
    String KEY_FORCE_RESTART = "forceRestart";

    int ACCOUNT_TYPE = 0;
    int SDK_APPID = 0;

    String WECHAT_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
    String WECHAT_PARTNER_ID_SIXFOOT_SHOP = "YOUR_WECHAT_SHOP_PARTNER_ID";


    String umengKey = "YOUR_UMENG_KEY";


    interface PARAMS {
        String UID = "UID";

    }

    interface API {
        /**
         * Concatenated with SixfootRetrofit.domain when API is first initialized, not at each use.
         */
        String REGISTER = SixfootRetrofit.domain + "mobile/register/";
    }

    interface BAIDUTTS {
        String APP_ID = "YOUR_BAIDU_TTS_APP_ID";
        String API_KEY = "YOUR_BAIDU_TTS_API_KEY";
        String SECRET_KEY = "YOUR_BAIDU_TTS_SECRET_KEY";
    }

    interface SINA_WEIBO {
        String key = "YOUR_WEIBO_APP_KEY";
        String secret = "YOUR_WEIBO_APP_SECRET";
    }


    interface QQ_API {
        String qqAppKey = "YOUR_QQ_APP_KEY";
        String qqAppSecret = "YOUR_QQ_APP_SECRET";
    }

    interface WX_API {

        String wechatAppKey = "YOUR_WECHAT_APP_ID";
        String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";
        String partner_id = "YOUR_WECHAT_PAY_PARTNER_ID";
    }

}
