/*
 * Holds two avatar URL strings, either of which is null unless assigned.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseUploadAvatar {
    public String avatar_url;
    public String small_avatar_url;

}
