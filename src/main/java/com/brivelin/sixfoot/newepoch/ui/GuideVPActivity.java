/*
 * Shows a full-screen, swipeable guide of four images whose last page opens MainActivity. onCreate
 * sets the layout and binds the views through ButterKnife, then attaches an adapter to the pager
 * and the circle indicator to the pager. The adapter makes one GuideFragment per entry of imageIds
 * and passes its position in the fragment arguments. Each fragment shows its image, and only the
 * last one closes the guide when tapped.
 */
package com.brivelin.sixfoot.newepoch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.brivelin.sixfoot.newepoch.ui.baseview.BaseFragmentActivity;
import com.brivelin.sixfoot.newepoch.ui.widgets.vpi.CirclePageIndicator;

public class GuideVPActivity extends BaseFragmentActivity {


	ViewPager viewPager;
	CirclePageIndicator indicator;

	GuideVPAdapter adapter;
	FragmentManager fragmentManager;
	
	/**
	 * Must run after ButterKnife.inject, because viewPager and indicator stay null until then; the
	 * indicator is attached after the adapter is set.
	 */
	void initViewPager(){
		fragmentManager =getSupportFragmentManager();
		adapter = new GuideVPAdapter(fragmentManager);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for the guide before the layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.six_guide_vp_activity_layout);
		ButterKnife.inject(this);
		initViewPager();
	}

	public static class GuideFragment extends Fragment {
		ImageView imageView;

		/**
		 * The length of this array drives both getCount and the last-page check, so adding a
		 * drawable adds a page and moves the exit tap onto it.
		 */
		static final int[] imageIds = new int[]{
			R.drawable.help_one,R.drawable.help_two,R.drawable.help_three,R.drawable.help_four
		};
		
		/**
		 * Position is kept in the arguments instead of a field so that it survives the fragment
		 * being recreated from saved state.
		 */
		public static GuideFragment newInstance(int position) {
			GuideFragment guideFragment =  new GuideFragment();
			Bundle args = new Bundle();
		    args.putInt("section_number", position);
		    guideFragment.setArguments(args);
		    return guideFragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.vp_guide_fragment_layout, container, false);
			ButterKnife.inject(this, rootView);
			int position = getArguments().getInt("section_number");
			imageView.setImageResource(imageIds[position]);
			// With four images only position 3 equals 4 - 1, so only the fourth page gets the
			// click listener.
			if (position == (imageIds.length-1)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(), MainActivity.class));
						// finish removes the guide, so pressing Back in MainActivity does not
						// return here.
						getActivity().finish();
					}
				});
			}
			return rootView;
		}
	}
	
	/**
	 * FragmentStatePagerAdapter can destroy off-screen fragments and rebuild them through getItem,
	 * which is why each page reads its state from its arguments.
	 */
	private class GuideVPAdapter extends FragmentStatePagerAdapter {

		public GuideVPAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return GuideFragment.imageIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			return GuideFragment.newInstance(position);
		}
	}
}
