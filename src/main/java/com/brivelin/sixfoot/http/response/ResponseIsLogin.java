/*
 * Gives the success flag, phone and lvye binding details, a token, a ResponseDsp object, and
 * nested Config and Team values holding POPAD_FREQ and delay.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.lib.net.response.ResponseDsp;

/**
 * Is login by token.
 */
public class ResponseIsLogin {
    public boolean success;
    public boolean is_bound_phone_number;//是否绑定手机号码
    public boolean binded_lvye;
    public String lvye_username;
    public String binded_phone_number;//绑定的手机号码
    public String token;
    public ResponseDsp dsp;
    public Config config;
    public Team team;
    public class Config{
        public int POPAD_FREQ;
    }
    public class Team{
        public int delay;
    }

}
