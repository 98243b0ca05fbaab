/*
 * On click, builds a com.google.zxing.a.a.a_2 from RecommendNewFragment and passes it the a_2.d
 * constant, a Chinese prompt string and CaptureActivityAnyOrientation, then calls d(). The
 * fragment itself, not its activity, is the argument.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfoot.activity.CaptureActivityAnyOrientation;

class QrScanClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  QrScanClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    com.google.zxing.a.a.a_2 integrator = com.google.zxing.a.a.a_2
            .a(fragment);
    integrator.a(com.google.zxing.a.a.a_2.d);
    integrator.a("对准星途网站或宣传单上的行程二维码扫描");
    integrator.a(CaptureActivityAnyOrientation.class);
    integrator.d();
  }
}
