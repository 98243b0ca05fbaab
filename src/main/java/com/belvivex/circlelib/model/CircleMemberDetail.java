/*
 * Groups circle members into one adminor, a deputy list and a member list.
 */
package com.belvivex.circlelib.model;

import java.util.List;

/**
 * 圈子成员详情
 */
public class CircleMemberDetail {
    public CircleMember adminor;

    public List<CircleMember> deputy_adminor;//副管理员
    public List<CircleMember> members;//成员
}
