/*
 * Plain user fields with no envelope type, so SixfootObservable only calls onSuccessWithoutToast
 * for it.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseUserInfo {
    public String session_id;
    public long user_id;
    public String nickname;
    public String avatar_url;
    public String gender;
    public String birthday;
    public int trips_created;
    public int trips_collected;
    public boolean is_bound_phone_number;
}
