package com.brivelin.sixfoot.lib.net.response;

/**
 * Body of the lifeline update (IServiceUser.stopLifeLine): true ends the lifeline, which the
 * server then lists with is_delete set (see LifeLineData).
 */
public class LifeLineRequestBody {
    public boolean is_delete;

    public LifeLineRequestBody(boolean isDelete) {
        this.is_delete = isDelete;
    }
}
