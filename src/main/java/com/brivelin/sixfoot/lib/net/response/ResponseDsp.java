/*
 * Wraps a single public boolean, admobile2, which is false unless assigned.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseDsp {
	public boolean admobile2;
}
