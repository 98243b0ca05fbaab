/*
 * ResponseBase whose data mirrors RequestPostComment's content_type, object_pk, security_hash and
 * timestamp, plus user name and email.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePostComment extends  ResponseBase{
    public Data data;
    public class Data{
        public String user_email;
        public String content_type;
        public String object_pk;
        public String user_name;
        public String security_hash;
        public String timestamp;
    }
}
