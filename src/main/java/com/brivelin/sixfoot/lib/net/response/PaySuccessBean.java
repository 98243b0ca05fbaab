/*
 * Empty response type with no fields or methods; carries no data.
 */
package com.brivelin.sixfoot.lib.net.response;

public class PaySuccessBean {
}
