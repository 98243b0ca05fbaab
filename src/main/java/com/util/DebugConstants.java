/*
 * Holds one process-wide mutable flag, true unless code sets it.
 */
package com.util;

public class DebugConstants {
	
	public static boolean enabled = true;
}
