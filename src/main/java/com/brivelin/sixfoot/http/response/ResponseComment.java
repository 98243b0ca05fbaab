/*
 * ResponseBase carrying a list of ResponseCommentUnit comments in data.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponseComment extends ResponseBase {
    public List<ResponseCommentUnit> data;
}
