/*
 * Holds one linked item; the constructor sets only articleLink and leaves the other public fields
 * null.
 */
package com.brivelin.sixfoot.beans.recommend;

public class BandleBean {
    public String id;
    public String articleType;
    public String articleId;
    public String articleLink;
    public String headPic;

    public BandleBean(String articleLink) {
        this.articleLink = articleLink;
    }
}
