/*
 * String tags naming auction types: server request, plain auction, bid-group auction,
 * waterfall-group auction and show.
 */
package com.bradedex.base;

public final class AuctionTypes {
    // Auction类型
    public static final String serverRequest = "SERVER_REQUEST";
    public static final String auction = "AUCTION";
    public static final String bidGroupAuction = "BID_GROUP_AUCTION";
    public static final String waterfallGroupAuction = "WATERFALL_GROUP_AUCTION";
    public static final String show = "SHOW";

    public static final AuctionTypes INSTANCE = new AuctionTypes();
}
