/*
 * Carries a comment's content_type, object_pk, security_hash, timestamp, author name, email and
 * text.
 */
package com.brivelin.sixfoot.http.request;

public class RequestPostComment {
     public String content_type;
     public String object_pk;
     public String security_hash;
     public String timestamp;
     public String name;
     public String email;
     public String comment;

}
