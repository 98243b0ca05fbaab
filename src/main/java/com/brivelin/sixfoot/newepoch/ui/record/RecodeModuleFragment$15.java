/*
 * Volley success handler for the team check. A null body shows a network-failure alert. A body
 * with success true shows a join-a-team-first alert when can_create_team is true, and only logs
 * otherwise. A body with success false shows the server's msg_txt text.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import com.android.volley.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RecodeModuleFragment$15
  implements Response.Listener<JSONObject>
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$15(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onResponse(JSONObject paramJSONObject)
  {
    // The null check comes first because toString below would otherwise fail on a null body.
    if (paramJSONObject == null)
    {
      AlertUtil.showAlert("访问网络失败", fragment.resumed, fragment.getActivity());
      return;
    }
    Log.debug("LOG", "---------------------" + paramJSONObject.toString());
    try
    {
      // get throws JSONException when a key is missing, which lands in the catch below with the
      // generic failure text.
      if (((Boolean)paramJSONObject.get("success")).booleanValue())
      {
        boolean bool = ((Boolean)paramJSONObject.get("can_create_team")).booleanValue();
        // can_create_team is true when the user has no team yet. The alert asks the user to join
        // one before going on.
        if (bool)
          AlertUtil.showAlert("请先加入队伍", fragment.resumed, fragment.getActivity());
        
        // 什么都不用做了
        else
          LogAbout.logInfo("RecodeModuleFragment", "有队伍了");
      }else{
          // getString also throws JSONException if msg_txt is absent, so that case ends in the
          // catch block too.
          AlertUtil.showAlert(paramJSONObject.getString("msg_txt"), fragment.resumed, fragment.getActivity());
      }
    }catch (JSONException localJSONException){
      // getActivity() is called here, so this line needs the fragment to still be attached.
      AlertUtil.showAlert(fragment.getActivity().getString(R.string.common_net_failed_text), fragment.resumed, fragment.getActivity());
      localJSONException.printStackTrace();
    }
  }
}
