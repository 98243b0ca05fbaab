/*
 * NewResponseBase whose nested data carries one session_id string.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePhoneNumberRegister extends NewResponseBase {

    public Data data;

    public class Data {

        public String session_id;
    }
}
