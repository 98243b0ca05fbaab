/*
 * Wraps a recommendation payload, typed as ResponseRecommentBean, in the data field of a
 * NewResponseBase.
 */
package com.brivelin.sixfoot.http.response.recomment;

import com.brivelin.sixfoot.beans.recommend.ResponseRecommentBean;
import com.brivelin.sixfoot.http.response.NewResponseBase;

/**
 * 推荐返回值
 */

public class ResponseRecomment extends NewResponseBase{
    public ResponseRecommentBean data;
}
