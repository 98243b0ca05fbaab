/*
 * Same fields as CircleMemberCheck except decision, a boolean here; neither class is Serializable.
 */
package com.belvivex.circlelib.model;

/**
 * 申请详情
 */

public class CircleMemberCheckR {
    public long id;
    public String desc;
    public String community_name;
    public String community_region;
    public boolean decision;
    public CircleMember applicant_dic;
    public CircleMember verifier_dic;
}
