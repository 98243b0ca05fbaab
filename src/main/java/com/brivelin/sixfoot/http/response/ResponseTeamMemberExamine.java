/*
 * V3ResponseBase whose data lists ResponseTeamMemberBean entries; ResponseAllTeamMemberExamine
 * carries TeamMemberAll instead.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

import java.util.List;

public class ResponseTeamMemberExamine extends V3ResponseBase {

    public List<ResponseTeamMemberBean> data;


}
