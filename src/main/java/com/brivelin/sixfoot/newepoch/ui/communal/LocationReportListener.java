/*
 * Volley success callback for location reports: it reads the boolean "success" field of the JSON
 * reply and copies it into the service's serviceEnabled flag, which decides whether
 * TeammateLocService acts on later intents.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import com.android.volley.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.LogAbout;

import org.json.JSONException;
import org.json.JSONObject;

class LocationReportListener implements Response.Listener<JSONObject> {

  final TeammateLocService service;
  
  LocationReportListener(TeammateLocService service)
  {
    super();
    this.service = service;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    // A null reply is ignored, and serviceEnabled keeps its previous value.
    if (response != null)
    {
      LogAbout.logInfo("TeammateLocService", "response>>>>>" + response.toString());
      try
      {
        boolean isSuccess = response.getBoolean("success");
        if (isSuccess)
        {
          LogAbout.logInfo("TeammateLocService", "response.getBoolean(\"success\")");
          this.service.serviceEnabled = true;
        }
        else
        {
          this.service.serviceEnabled = false;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        LogAbout.logInfo("TeammateLocService", "catch (JSONException e)" + this.service.getString(R.string.team_new_team_failed_text));
      }
    }
  }
}
