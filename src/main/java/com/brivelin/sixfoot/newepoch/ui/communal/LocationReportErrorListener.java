/*
 * Volley error callback for location report requests; it logs the error and a failure message
 * string fetched through the owning service, and changes no service state.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.LogAbout;

class LocationReportErrorListener implements Response.ErrorListener {

  final TeammateLocService service;
  
  LocationReportErrorListener(TeammateLocService service)
  {
    super();
    this.service = service;
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    LogAbout.logInfo("TeammateLocService", "response>>>>>" + error.toString());
    LogAbout.logInfo("TeammateLocService", "onErrorResponse" + this.service.getString(R.string.team_new_team_failed_text));
  }
}
