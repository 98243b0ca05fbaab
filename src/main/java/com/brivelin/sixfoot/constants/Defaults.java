/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivelin.sixfoot.constants;

public class Defaults {
}
