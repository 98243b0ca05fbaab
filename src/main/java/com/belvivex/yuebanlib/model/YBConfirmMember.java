/*
 * Pairs two YBMember lists, current members and waiting ones, with no logic.
 */
package com.belvivex.yuebanlib.model;

import java.util.List;

/**
 * 等待审核的成员信息
 */
public class YBConfirmMember {

    public List<YBMember> members;
    public List<YBMember> waiting;

}
