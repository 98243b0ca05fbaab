/*
 * Final class that declares no fields or methods.
 */
package com.brivelin.sixfootMax.base.net.response;

public final class DefaultResponseKt {
}
