/*
 * Login reply fields are read flat from the ResponseBase envelope; SixfootObservable passes it to
 * onSuccess only when success is true.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseLogin extends ResponseBase {
    public String session_id;
    public long user_id;
    public String nickname;
    public String avatar_url;
    public String gender;
    public String birthday;
    public int trips_created;
    public int trips_collected;
    public boolean is_bound_phone_number;
    public String sig_id;
    public String siebel_id;
}
