/*
 * Volley error handler that shows the common network-failure toast for any request error.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;

class RecodeModuleFragment$16
  implements Response.ErrorListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$16(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onErrorResponse(VolleyError paramVolleyError)
  {
    // The application instance supplies both the context and the string, so this does not depend
    // on the fragment still being attached.
    General.showToast(SixfootApp.getInstance(), SixfootApp.getInstance().getString(R.string.common_net_failed_text));
  }
}
