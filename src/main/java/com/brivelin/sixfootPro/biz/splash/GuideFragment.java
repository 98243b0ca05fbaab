/*
 * Shows one of three guide screens, chosen by a page index, and on the last screen turns a tap
 * anywhere on the page into navigation out of the guide. The index travels through newInstance
 * into the fragment arguments and is read back when the view is built. The tap handler picks the
 * next activity from whether user info is present, a few stored preference flags and whether an
 * old-data directory exists on disk. It then finishes the hosting activity, so pressing back does
 * not return to the guide.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.activity.CompleteProfileActivity;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import java.io.File;

public class GuideFragment extends BaseFragment {
    /**
     * Guide page index; only 0, 1 and 2 have layouts of their own.
     */
    private int page;

    /**
     * The index is also kept in arguments, so an instance the system recreates sees the same
     * page.
     */
    public static GuideFragment newInstance(int page) {
        GuideFragment fragment = new GuideFragment();
        fragment.page = page;
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Prefers the stored argument and falls back to the current field value only when the
            // key is missing.
            page = getArguments().getInt("page", page);
        }
        // Index 0 maps to guide layout 2, index 1 to layout 3 and index 2 to layout 4; any other
        // index gets whatever the base fragment builds.
        switch (page) {
            case 0:
                return inflater.inflate(R.layout.fragment_guide_2, container, false);
            case 1:
                return inflater.inflate(R.layout.fragment_guide_3, container, false);
            case 2:
                View view = inflater.inflate(R.layout.fragment_guide_4, container, false);
                // Only the final page is tappable, and its whole root view acts as the continue
                // button.
                view.setOnClickListener(this::enterMainActivity);
                return view;
            default:
                return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * With no user info, the needCompleteProfile flag sends the user to profile completion with
     * action 2, and otherwise to the main screen. With user info, the old-data directory and the
     * upgraded and upgradedPoi flags decide. Example: directory present, upgraded true and
     * upgradedPoi false opens the main screen with justPoi set to true.
     */
    private void enterMainActivity(View view) {
        if (UserInfoInstance.instance.getUserInfo() == null) {
            boolean isNew = EasySharePreference.getPrefInstance(getContext()).getBoolean("needCompleteProfile", false);
            if (isNew) {
                //跳转到补全页面
                startActivity(new Intent(getContext(), CompleteProfileActivity.class).putExtra("action", 2));
            } else {
                startActivity(new Intent(getContext(), ProMainActivity.class));
            }
        } else {
            String dirPath = FilePathUtils.getOldDataPath();
            File sixFotGaiaDir = new File(dirPath);
            boolean splashBefore = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getBoolean("upgraded", false);
            boolean splashPOI = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getBoolean("upgradedPoi", false);

            // Both tests need the directory to exist. If it is missing, or both flags are already
            // true, the last branch opens the main screen with no extra, which is the same intent
            // as the first branch.
            if (sixFotGaiaDir.exists() && !splashBefore) {
                startActivity(new Intent(getContext(), ProMainActivity.class));
            } else if (sixFotGaiaDir.exists() && !splashPOI) {
                startActivity(new Intent(getContext(), ProMainActivity.class).putExtra("justPoi", true));
            } else {
                startActivity(new Intent(getContext(), ProMainActivity.class));
            }
        }

        // Runs after every branch, so the host activity closes whichever screen was started.
        getActivity().finish();
    }
}
