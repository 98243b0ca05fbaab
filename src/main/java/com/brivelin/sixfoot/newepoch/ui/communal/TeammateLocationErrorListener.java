/*
 * Volley error callback for teammate location requests that ignores every error, so a failed poll
 * leaves no log, broadcast or state change.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TeammateLocationErrorListener implements Response.ErrorListener {

  final TeammateLocService service;
  
  TeammateLocationErrorListener(TeammateLocService service)
  {
    super();
    this.service = service;
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {}
}
