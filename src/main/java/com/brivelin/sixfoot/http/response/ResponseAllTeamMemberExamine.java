/*
 * V3ResponseBase whose data is one TeamMemberAll object rather than a list.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.travel.TeamMemberAll;
import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

public class ResponseAllTeamMemberExamine extends V3ResponseBase {

    public TeamMemberAll data;

}
