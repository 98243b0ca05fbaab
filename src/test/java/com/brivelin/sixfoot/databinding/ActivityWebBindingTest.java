/*
 * Builds the web page binding over a created activity, gives it a fresh view model, and checks
 * that the view held in closeButton goes from GONE to VISIBLE once applyShareVisible(true) has
 * been applied.
 */
package com.brivelin.sixfoot.databinding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivelin.sixfoot.activity.WebPageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebBindingTest {

  /** The web page's share button (wired to share()) shows only while the view model says so. */
  @Test
  public void webPageShareButtonFollowsShareVisible() {
    Context context = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    ActivityWebBinding binding = ActivityWebBinding.inflate(LayoutInflater.from(context));
    WebPageViewModel viewModel = new WebPageViewModel(null);
    binding.setViewModel(viewModel);
    // Data binding defers applying bound values, so without this call the first check would see
    // the layout's own state rather than the view model's.
    binding.executePendingBindings();
    assertEquals(View.GONE, binding.closeButton.getVisibility());
    viewModel.applyShareVisible(true);
    binding.executePendingBindings();
    assertEquals(View.VISIBLE, binding.closeButton.getVisibility());
  }
}
