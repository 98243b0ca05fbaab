/*
 * Volley success callback for the teammate location poll. When the reply's "success" is true, it
 * parses the "data" array into TeamMemberDto objects with JsonAPI, logs each username, and
 * broadcasts the list through the service's LocalBroadcastManager under the teammates location
 * action. Replies without a true "success" send nothing.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Intent;

import com.android.volley.Response;
import com.brivelin.sixfoot.module.dto.TeamMemberDto;
import com.brivelin.sixfoot.newepoch.utils.Constants;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.JsonAPI;
import com.util.Log;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TeammateLocationListener implements Response.Listener<JSONObject> {

  final TeammateLocService service;
  
  TeammateLocationListener(TeammateLocService service)
  {
    super();
    this.service = service;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    Log.info(TeammateLocService.TAG, "---------------------" + response.toString());
    try
    {
      if (null != response)
      {
        Log.info(TeammateLocService.TAG, "---------------------" + response.get("success"));
        // get throws JSONException when "success" is missing, which the outer catch handles; the
        // value must be a JSON boolean for this cast.
        if (((Boolean)response.get("success")).booleanValue())
        {
          LogAbout.logInfo("TeammateLocService", "成功获取队友位置");
          JSONArray data = response.getJSONArray("data");
          try
          {
            List memberList = JsonAPI.fromJsonArray(TeamMemberDto.class, data);
            for (Object mem : memberList) {
              LogAbout.logInfo("TeammateLocService", "队员名字为:" + ((TeamMemberDto) mem).username);
            }
            Intent i = new Intent(Constants.ActionOfIntent.Teammates.ACTION_TEAMMATES_LOC.getActionValue());
            // Receivers read the list under the key "TeammateLocService", the service's simple
            // class name.
            i.putExtra(TeammateLocService.class.getSimpleName(), (Serializable)memberList);
            this.service.broadcastManager.sendBroadcast(i);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
