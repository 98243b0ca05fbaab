/*
 * Adds a comment list to V3ResponseBase; data stays null until it is filled.
 */
package com.brivelin.sixfoot.beans.travel;

import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

import java.util.List;

public class ResponseDiscuss extends V3ResponseBase {
    public List<DiscussBean> data;
}
