/*
 * Holds one member entry: a status code with display text, apply, leave and audit times, role
 * type, reason, phone, and follow and select flags. The user is held in a nested id/name/head
 * image holder.
 */
package com.belvivex.yuebanlib.model;

public class YBMember {
    /**
     * status : 1
     * leave_time : 0
     * apply_time : 1516708260
     */


    public int status;
    public String status_zh;
    public long leave_time;
    public long apply_time;
    public int id;
    public MemberBean member;
    public boolean is_following;
    /**
     * 是不是总辅助使用的字段
     */
    public boolean isSelect;
    /**
     * 成员身份
     */
    public int type;
    public String reason;
    /**
     * 审核时间
     */
    public long audit_time;
    public String phone;

    /**
     * Kept apart from YBComment's user holders, with the same three fields.
     */
    public static class MemberBean {

        public int id;
        public String name;
        public String head_img;
    }
}
