/*
 * Extends V3ResponseBase with a list of SelfFollowBean entries, null unless assigned.
 */
package com.brivelin.sixfoot.lib.net.response;

import java.util.List;

public class ResponseSelfFollow extends V3ResponseBase {
    public List<SelfFollowBean> data;
}
