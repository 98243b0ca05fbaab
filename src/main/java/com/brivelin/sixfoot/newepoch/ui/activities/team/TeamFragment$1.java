/*
 * Handles the server reply to TeamFragment's create-team request. It first dismisses the
 * fragment's progress dialog. TeamNewActivity opens only when both success and can_create_team are
 * true. Otherwise it shows a fixed string resource, or the server's msg_txt when success is false.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.content.Intent;

import com.android.volley.Response;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class TeamFragment$1 implements Response.Listener<JSONObject> {
    
    @Override
    public void onResponse(JSONObject response) {
        if(fragment.progressBar!=null)
            fragment.progressBar.dismiss();
        Log.debug("LOG", "---------------------"+response.toString());
        try {
            // get returns Object, so a missing key throws JSONException and a non-boolean value
            // fails the cast.
            if(  (Boolean) response.get("success")){ //是否网络接口通过
                if(  (Boolean) response.get("can_create_team")){//是否可以创建队伍
                    Intent i = new Intent(fragment.getActivity(), TeamNewActivity.class);
                    fragment.startActivity(i);
                }else{
                    General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.team_new_team_failed_have_team_text));
                }
            }else{
                General.showToast(fragment.getActivity(), response.getString("msg_txt"));                    
            }
        } catch (JSONException e) {
            General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.common_net_failed_text));
            e.printStackTrace();
        }
    
    }
    
    TeamFragment$1(TeamFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Held so the callback can reach the progress dialog and host activity when the reply arrives.
     */
    final TeamFragment fragment;
}
