/*
 * Holds a response whose payload is a list of notice entries, on top of whatever NewResponseBase
 * carries. Each DataBean is a plain mutable record read and written only through its getter and
 * setter pairs. No method checks or transforms a value: a getter returns exactly what its setter
 * last stored, or the field default when nothing was stored.
 */
package com.brivelin.sixfoot.beans.message;

import com.brivelin.sixfoot.http.response.NewResponseBase;

import java.util.List;

public class RemindNoticeBean extends NewResponseBase {

    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One notice entry. As a static nested class, it can be created without an enclosing
     * RemindNoticeBean instance.
     */
    public static class DataBean {

        /**
         * Unset int fields read as 0 and unset string fields as null, so a 0 from getId or
         * getUnseen cannot be told apart from a value that was never set.
         */
        private int id;
        private String actor_id;
        private String user_id;
        /**
         * A plain int with no range check, so any value the setter receives is kept.
         */
        private int notice_type;
        /**
         * A long rather than an int, so values above 2,147,483,647 are held without overflow.
         */
        private long added;
        private int archived;
        /**
         * message, text_message and text_actor are three separate fields, and setting one never
         * changes another.
         */
        private String message;
        private String extra;
        private String actor_name;
        private String actor_avatar;
        private String user_name;
        private int unseen;
        private String text_message;
        private String text_actor;
        private int on_site;
        private String user_avatar;

        public String getText_message() {
            return text_message;
        }

        public void setText_message(String text_message) {
            this.text_message = text_message;
        }

        public String getText_actor() {
            return text_actor;
        }

        public void setText_actor(String text_actor) {
            this.text_actor = text_actor;
        }

        public String getActor_name() {
            return actor_name;
        }

        public void setActor_name(String actor_name) {
            this.actor_name = actor_name;
        }

        public int getArchived() {
            return archived;
        }

        public void setArchived(int archived) {
            this.archived = archived;
        }

        public long getAdded() {
            return added;
        }

        public void setAdded(long added) {
            this.added = added;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getOn_site() {
            return on_site;
        }

        public void setOn_site(int on_site) {
            this.on_site = on_site;
        }

        public int getNotice_type() {
            return notice_type;
        }

        public void setNotice_type(int notice_type) {
            this.notice_type = notice_type;
        }

        public String getActor_id() {
            return actor_id;
        }

        public void setActor_id(String actor_id) {
            this.actor_id = actor_id;
        }

        public int getUnseen() {
            return unseen;
        }

        public void setUnseen(int unseen) {
            this.unseen = unseen;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getActor_avatar() {
            return actor_avatar;
        }

        public void setActor_avatar(String actor_avatar) {
            this.actor_avatar = actor_avatar;
        }
    }
}
