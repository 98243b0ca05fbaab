/*
 * Binds YBChooseStartFragment's view fields from the inflated layout and sends clicks on the
 * province row to its onClick. unbind undoes all of it. Each field set here is cleared there, so
 * the two lists must stay in step.
 */
package com.belvivex.yuebanlib.module.create;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBChooseStartFragment_ViewBinding implements Unbinder {
  private YBChooseStartFragment target;

  /**
   * Keeps the province row so unbind can detach its listener.
   */
  private View view2131493058;

  @UiThread
  public YBChooseStartFragment_ViewBinding(YBChooseStartFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the view is missing or has another type, so a layout without
    // these ids fails at bind time.
    target.mTvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'mTvProvince'", TextView.class);
    target.etEndAddress = Utils.findRequiredViewAsType(source, R.id.et_end_address, "field 'etEndAddress'", EditText.class);
    target.etCountry = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'etCountry'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_province, "field 'chooseProvince' and method 'onClick'");
    target.chooseProvince = Utils.castView(view, R.id.ll_choose_province, "field 'chooseProvince'", LinearLayout.class);
    view2131493058 = view;
    // A debouncing listener drops clicks that come in quick succession, so a double tap cannot
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_country = Utils.findRequiredViewAsType(source, R.id.ll_country, "field 'll_country'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBChooseStartFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvProvince = null;
    target.etEndAddress = null;
    target.etCountry = null;
    target.chooseProvince = null;
    target.ll_country = null;

    // Removing the listener stops the row from calling back into the fragment.
    view2131493058.setOnClickListener(null);
    view2131493058 = null;
  }
}
