/*
 * Opens a tapped travel group's link in WebViewWithToolBarActivity through navigationTo, passing
 * the bean's title along with it.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;

class TravelGroupItemClickListener implements AdapterView.OnItemClickListener {
  final RecommendNewFragment fragment;

  TravelGroupItemClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    // The adapter's items must be ResponseTravelGroupListBean. Their link and title are passed on
    // as they are, with no checks here.
    ResponseTravelGroupListBean bean = (ResponseTravelGroupListBean) parent
            .getItemAtPosition(position);
    WebViewWithToolBarActivity.navigationTo(fragment.getContext(),
            bean.link, bean.title);
  }
}
