/*
 * Mutable event with a single string field, removeMember, which callers set after construction.
 */
package com.brivelin.sixfoot.beans.events;

public class EventRemoveMember {
    public String removeMember;

}
