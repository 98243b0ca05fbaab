/*
 * Lists nearby teams with name, leader, distance and member count, and gives each row a button for
 * applying to join. getView picks the button text from each team's apply_status and gives the
 * button a listener that holds its position and that text. A click with no session opens the login
 * screen. Otherwise the team is marked applied at once, the list is redrawn and the application is
 * posted; a failed reply or network error resets the status to empty, so the button reads apply
 * again.
 */
package com.brivelin.sixfoot.newepoch.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.module.dto.TeamInfoDto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.utils.StringUtils;
import com.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TeamFindAdapter extends BaseAdapter {
	Context context;
	ArrayList<TeamInfoDto> teams;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Shared by all rows and reassigned on every getView call, so it only holds the row currently
	 * being bound.
	 */
	private  ViewHolder holder = null;
	
	/**
	 * the teams what have been applied
	 */
	private List<Integer> appliedPositions = new ArrayList<Integer>();
	
	
	public TeamFindAdapter(Context context, ArrayList<TeamInfoDto> teams, Handler handler) {
		this.teams = teams;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * Posts with no body to an apply URL built from teamId. position locates the row to roll back,
	 * so it must still point at the same team when the reply arrives.
	 */
	private void applyForTeam(final int teamId, final int position) {
		String url = "http://www.teamapp.example/client2/team/" + teamId + "/apply/";
		JsonUTF8Request req = new JsonUTF8Request(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("team", "---------------------------" + response.toString());
				try {
					boolean isSuccess = response.getBoolean("success");
					
					// A successful reply changes nothing, because the row was already set to
					// applied before the request went out.
					if (!isSuccess) {
						Log.d("team", "---------------------------" + teamId);
						String message = response.getString("msg_txt");
						((TeamInfoDto) teams.get(position)).apply_status = "";
						notifyDataSetChanged();
						General.showToast(context, message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					((TeamInfoDto) teams.get(position)).apply_status = "";
					notifyDataSetChanged();
					General.showToast(context, context.getString(R.string.team_applied_failed_text));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				((TeamInfoDto) teams.get(position)).apply_status = "";
				notifyDataSetChanged();
				General.showToast(context, context.getString(R.string.team_applied_failed_text));
			}
		});
		
		// Every application is queued under the same /apply/ tag.
		HttpTask.getInstance(context).addToRequestQueue(req, "/apply/");
	}
	
	@Override
	public int getCount() {
		return teams.size();
	}
	
	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView ==null) {
			// Inflated without a parent; the holder caches the row's views in the tag so a
			// recycled row skips the lookups.
			convertView = inflater.inflate(R.layout.team_main_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.team_main_list_item_name_txt);
			holder.leaderText = (TextView)convertView.findViewById(R.id.team_main_list_item_leader_txt);
			holder.distanceText = (TextView)convertView.findViewById(R.id.team_main_list_item_distance_txt);
			holder.memberText = (TextView)convertView.findViewById(R.id.team_main_list_item_member_txt);
			holder.applyButton = (Button)convertView.findViewById(R.id.team_main_list_item_apply_btn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(teams.get(position).teamname);
		// Distance is shown through StringUtils.formatDecimal with km appended.
		holder.distanceText.setText(StringUtils.formatDecimal(teams.get(position).distance) + "km");
		holder.leaderText.setText(teams.get(position).leadername);
		holder.memberText.setText(teams.get(position).member_count+"");
		
		String apply_status = teams.get(position).apply_status;
		
		// Null, empty and rejected all show the apply text, while applied and join each get their
		// own text. Any other value leaves whatever text the recycled button already had.
		if (apply_status == null || "".equals(apply_status)) {
			holder.applyButton.setText(R.string.team_apply_text);
		}else if(apply_status.equals("applied")){
			holder.applyButton.setText(R.string.team_applied_text);
		}else if(apply_status.equals("join")){
			holder.applyButton.setText(R.string.team_join_text);
		}else if(apply_status.equals("rejected")){
			holder.applyButton.setText(R.string.team_apply_text);
		}
		
		// A new listener is made on each bind and captures the label as shown now, so a later
		// status change only reaches the listener on the next redraw.
		holder.applyButton.setOnClickListener(new ApplayListener(position, holder.applyButton.getText().toString()));
		
		return convertView;
	}
	
	class ApplayListener implements View.OnClickListener {
		
		int position;
		String buttonText;
		
		public ApplayListener(int position, String buttonText) {
			this.position = position;
			this.buttonText = buttonText;
		}
		
		@Override
		public void onClick(View v) {
			
			// An empty session id is treated as not logged in.
			if ("".equals(MySharedPreferences.getSessionId(context))) {
				context.startActivity(new Intent(context, MemberLoginActivity.class));
			}else {
				
				// The check compares the label, not the status: a team already labelled applied
				// only gets a toast, while the join or apply labels send a new application.
				if(buttonText.equals(context.getString(R.string.team_applied_text))){
					General.showToast(context, context.getString(R.string.team_appliing_text));
				}else {
					if (teams != null && teams.size() > 0) {
						applyForTeam(teams.get(position).teamid,position);
						((TeamInfoDto) teams.get(position)).apply_status = "applied";
						notifyDataSetChanged();
					}
				}
				
			}
		
		}
		
	}
	
	public final class ViewHolder {
		public TextView nameText;
		public TextView leaderText;
		public TextView distanceText;
		public TextView memberText;
		public Button applyButton;
	}
}
