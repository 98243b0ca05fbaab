package com.brivelin.sixfoot.http.response;

/**
 * Answer of api/v3/user/sig/gen/ (the messaging signature); no caller reads more than the envelope.
 */
public class ResponseSig extends NewResponseBase {
}
