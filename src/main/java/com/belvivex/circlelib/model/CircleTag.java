/*
 * Tag with a numeric id, a name and a description, all public fields.
 */
package com.belvivex.circlelib.model;

public class CircleTag {

    public int id;
    public String name;
    public String desc;


}
