/*
 * Album list response: the V3ResponseBase fields plus a data list of album rows.
 */
package com.brivelin.sixfoot.beans.travel.album;

import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

import java.util.List;

public class ResponseAlbumListBean extends V3ResponseBase {
    public List<ResponseAlbumBean> data;
}
