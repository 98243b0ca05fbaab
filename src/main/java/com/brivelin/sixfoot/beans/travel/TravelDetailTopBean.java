/*
 * Holds only an id string as a public field.
 */
package com.brivelin.sixfoot.beans.travel;

public class TravelDetailTopBean {
    public String id;
}
