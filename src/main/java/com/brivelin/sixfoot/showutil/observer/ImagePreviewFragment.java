package com.brivelin.sixfoot.showutil.observer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.LoadMediaBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.io.File;

public class ImagePreviewFragment extends Fragment{

    public static final String ARG_KEY="bundle_argument";

    private LoadMediaBean media;

	/**
	 * The bean goes into the arguments bundle, which the system restores when it re-creates the
	 * fragment. A constructor field would not survive that.
	 */
	public static final ImagePreviewFragment newInstance(LoadMediaBean mediaBean) {

		Bundle bundle = new Bundle();
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		bundle.putSerializable(ARG_KEY, mediaBean);
        fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_image_preview, container,
				false);
		// Relies on creation through newInstance, the only place shown that sets ARG_KEY.
		media = (LoadMediaBean)getArguments().get(ARG_KEY);
		final TouchImageView img = rootView.findViewById(R.id.ti_img_show);
		img.setFocusableInTouchMode(true);
		img.requestFocus();

		// A null bean leaves the image view empty.
		if (media != null){
            File file = new File(media.path);
            GlideUtils.loadImage(file, img);
        }

		return rootView;
	}
}
