/*
 * A base class carrying only a ret flag, false unless assigned; the subclasses add their own data
 * field.
 */
package com.brivelin.sixfoot.lib.net.response;

public class V3ResponseBase {
	public boolean ret;
}
