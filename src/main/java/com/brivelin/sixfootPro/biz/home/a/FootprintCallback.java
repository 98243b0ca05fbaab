/*
 * Callbacks a footprint source reports through: a single id, full details, a batch of ids to
 * preload, a removal, an update, and loading switching on or off.
 */
package com.brivelin.sixfootPro.biz.home.a;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;

public interface FootprintCallback {

    void onFootprintId(long id);

    void onFootprintDetail(ResponseFootprintDetail footprint);

    void onFootprintIds(long... preloadIds);

    void onFootprintRemoved(long fid);

    void onFootprintUpdated(ResponseFootprintDetail footprint);

    void onLoadingChanged(boolean loadingstatus);

}
