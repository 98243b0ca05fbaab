/*
 * Immutable event carrying a newly added place comment, in the form of its server response object.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.http.response.ResponsePlaceComment;

public class EventPlaceAddComment {
    public final ResponsePlaceComment comment;

    public EventPlaceAddComment(ResponsePlaceComment comment) {
        this.comment = comment;
    }
}
