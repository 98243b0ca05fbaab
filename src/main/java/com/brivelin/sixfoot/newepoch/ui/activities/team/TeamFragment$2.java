/*
 * Handles a failed create-team request from TeamFragment by dismissing its progress dialog, if one
 * exists, and showing the common network-failure toast.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;

class TeamFragment$2 implements Response.ErrorListener {
    
    @Override
    public void onErrorResponse(VolleyError error) {
        if(fragment.progressBar!=null)
            fragment.progressBar.dismiss();

        General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.common_net_failed_text));

    }
    
    TeamFragment$2(TeamFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Gives access to progressBar and the host activity.
     */
    final TeamFragment fragment;
}
