package com.brivelin.sixfoot.newepoch.ui.communal;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Errors from the teammate location request are ignored, and no broadcast is sent.
 */
class TeammateLocService$2 implements Response.ErrorListener {

  final TeammateLocService service;
  
  TeammateLocService$2(TeammateLocService service)
  {
    super();
    this.service = service;
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {}
}
