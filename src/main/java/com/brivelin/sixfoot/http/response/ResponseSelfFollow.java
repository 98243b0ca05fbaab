/*
 * V3 envelope holding a list of SelfFollowBean, null when data is absent.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.self.SelfFollowBean;

import java.util.List;

public class ResponseSelfFollow extends V3ResponseBase{
    public List<SelfFollowBean> data;
}
