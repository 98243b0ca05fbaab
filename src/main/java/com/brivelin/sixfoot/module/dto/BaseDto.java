/*
 * Serializable base for the data objects: analyseBody hands back the given JSON object unchanged,
 * and printInfo logs the whole object as Gson JSON, tagged with the runtime class's simple name.
 */
package com.brivelin.sixfoot.module.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseDto implements Serializable {
	private static final long serialVersionUID = 1213087319218529863L;

	public Object analyseBody(JSONObject jobj) throws Exception{
		return jobj;
	}

	public void printInfo(){
		Gson g = new Gson();
		Log.d(this.getClass().getSimpleName(), this.getClass().getSimpleName()+"="+g.toJson(this));
	}



}
