/*
 * Hosts SearchFragment in a plain AppCompatActivity. The test types a keyword, then taps through
 * the type and distance pickers with Screens.tap, by view id name or by label. It then inspects
 * the Intent the search button started, read from the shadow application.
 */
package com.brivelin.sixfootPro.biz.search;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.TrackSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The track search filter (SearchFragment): a keyword and a picked type and distance open the result list with them. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void searchingOpensTheResultsWithTheChosenFilters() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and the idle afterwards runs any work it
        // posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        ((android.widget.EditText) host.findViewById(R.id.et_search)).setText("香山");
        Screens.tap(host, "rl_type");
        // The label 最新 is expected to arrive as searchType "newest".
        Screens.tap(host, "最新");
        Screens.tap(host, "rl_distance");
        // 10公里内 is expected to arrive as the int distance 10.
        Screens.tap(host, "10公里内");
        Screens.tap(host, "btn_search");

        Intent results = Shadows.shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(TrackSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("香山", results.getStringExtra("keyword"));
        assertEquals("newest", results.getStringExtra("searchType"));
        // The default of -1 separates a missing extra from a real value.
        assertEquals(10, results.getIntExtra("distance", -1));
    }
}
