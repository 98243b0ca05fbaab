/*
 * Declares an empty class with no constants or methods.
 */
package com.brivelin.sixfoot.constant;

public class ConstantForShare {
}
