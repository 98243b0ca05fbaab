/*
 * Serializable wallet amounts as ints, which default to 0, plus two timestamps kept as Strings.
 */
package com.brivelin.sixfoot.lib.net.response;

import java.io.Serializable;

public class WalletBean implements Serializable {

    public int balance;  //钱包总额
    public int quota;   //配额
    public int income;  //收入
    public int outcome; //支出
    public int state;
    public String create_at;
    public String update_at;
}
