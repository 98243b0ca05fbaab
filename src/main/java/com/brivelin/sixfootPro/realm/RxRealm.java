/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivelin.sixfootPro.realm;

public class RxRealm {
}
