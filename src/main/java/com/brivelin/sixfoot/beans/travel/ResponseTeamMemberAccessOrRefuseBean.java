/*
 * Pairs a team member response with an int type, both public.
 */
package com.brivelin.sixfoot.beans.travel;

public class ResponseTeamMemberAccessOrRefuseBean {
    public ResponseTeamMemberBean mResponseTeamMemberBean;
    public int type;
}
