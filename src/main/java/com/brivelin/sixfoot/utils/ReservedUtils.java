/*
 * Declares an empty utility class with no members.
 */
package com.brivelin.sixfoot.utils;

public class ReservedUtils {}
