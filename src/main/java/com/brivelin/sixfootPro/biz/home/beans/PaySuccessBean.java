/*
 * Empty bean with no fields or methods, so an instance carries no data.
 */
package com.brivelin.sixfootPro.biz.home.beans;

public class PaySuccessBean {
}
