/*
 * Application record whose decision is an int; CircleMemberCheckR holds the same fields with a
 * boolean decision.
 */
package com.belvivex.circlelib.model;

/**
 * 申请详情
 */

public class CircleMemberCheck {
    public long id;
    public String desc;
    public String community_name;
    public String community_region;
    public int decision;
    public CircleMember applicant_dic;
    public CircleMember verifier_dic;
}
