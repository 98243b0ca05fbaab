/*
 * Binds a list of Track records to rows of a list view and keeps a per-row selection set. getView
 * reuses row views through a Holder and fills each row from the track at that position. The mode
 * value controls whether rows show a checkbox. Checkbox clicks add or remove entries in
 * selectedTracks, keyed by list position, and getSelectedTracks reads them back.
 * updateUploadStatus copies upload flags from another list onto matching tracks and then refreshes
 * the rows.
 */
package com.brivelin.sixfoot.maps.kml;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconAdapter extends BaseAdapter  {
	
		/**
		 * 0 hides the checkboxes; 1, 2 and 3 show them, and mode 1 also disables them for some
		 * upload states.
		 */
		private int mode = 0;
		private boolean showUpload = false;
		private boolean showInterval = false;
		private Context context;
		private LayoutInflater inflater;
		List<Track> tracks = null;
		/**
		 * Keyed by row position, not by track id, so a key refers to a different track once the
		 * list order changes.
		 */
		Map<Integer, Track> selectedTracks ;
		
		static class Holder {
			TextView nameText;
			TextView measureText;
			TextView descText;
			ImageView iconImage;
			ImageView uploadImage;
			CheckBox selectBox;
			TextView uploadLabel;
			int position;
		}
		/**
		 * Values above 1000 are divided by 1000 and shown with at most two decimals, e.g. 1534.0
		 * becomes "1.53" and 800.0 becomes "800"; the caller picks the matching unit.
		 */
		public static String formatDistance(Double dist, Context context){	
			DecimalFormat decimalFormat=new DecimalFormat("#.##");
			if (dist > 1000){
				dist = dist / 1000;
				return decimalFormat.format(dist);
			}else{
				return decimalFormat.format(dist);
			}
		} 
		public IconAdapter(Context context,List<Track> tracks){
			this.context = context;
			this.tracks = tracks;
			inflater = LayoutInflater.from(this.context);
			selectedTracks = new HashMap<Integer, Track>();
		}		
		/**
		 * The order follows HashMap iteration, not row order.
		 */
		public List<Track> getSelectedTracks(){
			List<Track> st = new ArrayList<Track>(); 
			for (Map.Entry<Integer,Track> entry: selectedTracks.entrySet()){
				st.add(entry.getValue());
			}
			return st;
			
		}
		
		/**
		 * Refreshes the rows so checkboxes appear or hide at once.
		 */
		public void setMode(int mode){
			this.mode = mode;
			notifyDataSetChanged();
		}
		
		public void addTracks(List<Track> tracks){
			this.tracks.addAll(tracks);
		}
		
		/**
		 * Also used by setShowUpload: neither refreshes the rows, so the change shows on the next
		 * getView.
		 */
		public void setShowInterval(boolean showInterval){
			this.showInterval = showInterval;
		}
		
		public Track getTrack(int position){
			return tracks.get(position);
		}
		
		public void clearSelected(){
			selectedTracks.clear();
		}
		
		/**
		 * For each incoming track, scans from the end and updates only the last track with the
		 * same service_id; an incoming flag of -1 is stored as 0.
		 */
		public void updateUploadStatus(List<Track> list){
			for (int i = 0;i < list.size();i++){
				for ( int j = tracks.size()-1;j >= 0;j--){
					if (tracks.get(j).service_id == list.get(i).service_id){
						tracks.get(j).Isupload = list.get(i).Isupload == -1? 0 : list.get(i).Isupload;
						break;
					}
				}
			}
			this.notifyDataSetChanged();
		}
		
		/**
		 * show the tracks upload info
		 * @param flag
		 */
		public void setShowUpload(boolean flag){
			this.showUpload = flag;
		}

		@Override
		public int getCount() {
			return tracks != null ? tracks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getTrack(position);
		}

		@Override
		public long getItemId(int position) {
			return tracks != null ? tracks.get(position).getTrackId() : 0;
		}

		@Override
		public View getView(int position,View convertView, ViewGroup parent) {
			final Holder holder ;
			// A recycled row already holds its Holder in its tag, so views are looked up only once
			// per inflated row.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.track_list, null);
				holder = new Holder();
				holder.nameText = (TextView)convertView.findViewById(R.id.track_name);
				holder.measureText = (TextView)convertView.findViewById(R.id.track_meaure);
				holder.descText = (TextView)convertView.findViewById(R.id.desc_text);
				holder.iconImage = (ImageView)convertView.findViewById(R.id.track_icon);
				holder.uploadImage = (ImageView)convertView.findViewById(R.id.track_upload);
				holder.selectBox = (CheckBox)convertView.findViewById(R.id.select_box);
				holder.uploadLabel=(TextView)convertView.findViewById(R.id.lable_upload);
				convertView.setTag(holder);	
				
			}else{
				holder = (Holder)convertView.getTag();
			}
			// The click listener reads this tag to know which row it belongs to, because the same
			// checkbox is rebound to other positions as rows are reused.
			holder.selectBox.setTag(position);
			switch(mode){
				case 0:
					holder.selectBox.setVisibility(View.GONE);
					break;
				case 1:
					holder.selectBox.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							CheckBox cb = (CheckBox)v;
							Integer pos = (Integer)v.getTag();
							if (cb.isChecked()){
								selectedTracks.put(pos, tracks.get(pos));
							}else{
								selectedTracks.remove(pos);
							}
							
						}
						
					});
					// Upload states 1 and 3 lock the checkbox in mode 1, so those tracks cannot be
					// selected there.
					if (tracks.get(position).Isupload !=1 && tracks.get(position).Isupload != 3){
						holder.selectBox.setEnabled(Boolean.TRUE);
					}else{
						holder.selectBox.setEnabled(Boolean.FALSE);
					}
					holder.selectBox.setVisibility(View.VISIBLE);
					break;
					
		        case 2:
		        	holder.selectBox.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							CheckBox cb = (CheckBox)v;
							Integer pos = (Integer)v.getTag();
							if (cb.isChecked()){
								selectedTracks.put(pos, tracks.get(pos));
							}else{
								selectedTracks.remove(pos);
							}
							
						}
						
					});
					holder.selectBox.setEnabled(Boolean.TRUE);
					holder.selectBox.setVisibility(View.VISIBLE);
		        	break;

		        case 3:
		        	holder.selectBox.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							CheckBox cb = (CheckBox)v;
							Integer pos = (Integer)v.getTag();
							if (cb.isChecked()){
								selectedTracks.put(pos, tracks.get(pos));
							}else{
								selectedTracks.remove(pos);
							}
							
						}
						
					});
		        	holder.selectBox.setEnabled(Boolean.TRUE);
					holder.selectBox.setVisibility(View.VISIBLE);
		        	break;

		        // An unknown mode leaves the checkbox as the recycled row had it.
		        default:
		        	break;
			}
			// Set on every bind so a reused row does not carry over the checked state of another
			// position.
			if (selectedTracks.size() > 0 && selectedTracks.get(position) != null){
				holder.selectBox.setChecked(true);
			}else{
				holder.selectBox.setChecked(false);
			}
			
			holder.position = position;
			double dist =tracks.get(position).Distance;
			int activity = tracks.get(position).Activity;
			String name = tracks.get(position).Name;
			String desc = tracks.get(position).Descr;
			long vt = tracks.get(position).view_times;	
			String creator=tracks.get(position).creator;		
			String data= formatDistance(dist, this.context) + " ";	
			String kmOrMi="";
			
			
			if(showInterval){
				// Interval below 1 is shown in meters, e.g. 0.5 becomes "500" with the meter
				// label, and 2.5 becomes "2.5" with the kilometer label.
				kmOrMi = "\n"+(tracks.get(position).interval <1? formatDistance(tracks.get(position).interval*1000, this.context) +" "+this.context.getString(R.string.meter):
					   formatDistance(tracks.get(position).interval, this.context)+" "+this.context.getString(R.string.kilometer));
			}else{			
				// Uses the same above-1000 test as formatDistance, so the unit matches the number;
				// exactly 1000 stays in meters.
				kmOrMi = dist > 1000 ? this.context.getString(R.string.kilometer) : this.context.getString(R.string.meter);
			}
			
			String dateTxt = StringUtils.formatDateMinute(tracks.get(position).Date);
			// An empty name gets a fixed placeholder label.
			holder.nameText.setText("".equals(name) ? "未命名" : name);			
			data = dateTxt + "\n总里程 " + data+ kmOrMi;
			// Creator and view count are appended only when a creator is set.
			if ("".equals(creator) || creator ==null)
			{
			}
			else
			{
				data = data+ "\n" + "来自:" + creator;
				data = data+ "  浏览次数:" + vt;
			}

			
			holder.measureText.setText(data);
			
			if (desc != null &&!desc.trim().equals("")) {
				holder.descText.setText(desc);
				}
			else {
				// Cleared explicitly so a reused row does not keep an older description.
				holder.descText.setText("");
				}

			// The activity value indexes the drawable array; an entry with no resource yields 0.
			// The array is recycled right after the lookup.
			TypedArray activityIcons = this.context.getResources().obtainTypedArray(R.array.items_track_activity_drawable);
			holder.iconImage.setImageResource(activityIcons.getResourceId(activity,0));		
			activityIcons.recycle();
			
			// When showUpload is false the upload views are not touched, so they keep whatever
			// visibility the layout or a reused row had.
			if(showUpload){
				holder.uploadImage.setVisibility(View.VISIBLE);
				holder.uploadLabel.setVisibility(View.VISIBLE);
				if(tracks.get(position).Isupload == 1){
			    	holder.uploadImage.setImageResource(R.drawable.btn_check_buttonless_on);
			    	holder.uploadLabel.setText("已上传");		
			    }else if(tracks.get(position).Isupload == 2){
			    	holder.uploadLabel.setText("未上传");	
			    	holder.uploadImage.setImageResource(R.drawable.btn_update_upload);
			    }else if(tracks.get(position).Isupload == 3){
			    	holder.uploadLabel.setText("未更新");	
			    	holder.uploadImage.setImageResource(R.drawable.btn_update_upload_red);
			    }else{		    
			    	holder.uploadImage.setImageDrawable(null);
			    	holder.uploadLabel.setText("未上传");
			    }
			}
			
			return convertView;
		}
		
		
		
}
