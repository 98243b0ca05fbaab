/*
 * Shows a RecommendPageFragment: onCreate inflates the activity layout, then one fragment
 * transaction puts a new fragment into its id_content container.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.RecommendPageFragment;

/**
 * 承载推荐页面Fragment的界面
 *
 */
public class RecommendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // This must follow setContentView, because the transaction targets R.id.id_content, which
        // exists only once the layout is inflated.
        initFragment();
    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one.
        transaction.replace(R.id.id_content, new RecommendPageFragment());
        transaction.commit();
    }

}
