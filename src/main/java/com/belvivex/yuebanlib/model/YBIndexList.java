/*
 * Adds a nearby YBCard list beside whatever ResponseBase carries for type T.
 */
package com.belvivex.yuebanlib.model;

import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import java.util.List;

public class YBIndexList<T> extends ResponseBase<T> {

    public List<YBCard> data_nearby;

}
