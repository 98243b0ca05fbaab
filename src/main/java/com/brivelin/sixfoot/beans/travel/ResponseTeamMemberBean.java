/*
 * Holds one membership record. Its apply, leave and audit times are strings, and status is an int
 * kept beside its status_zh text.
 */
package com.brivelin.sixfoot.beans.travel;

public class ResponseTeamMemberBean {
    public String id;
    public TeamMemberBean member;
    public String status_zh;
    public int status;
    public String apply_time;
    public String leave_time;
    public String audit_time;
    public int type;
}
