package com.brivelin.sixfoot.beans.message;

import com.brivelin.sixfoot.http.response.NewResponseBase;

import java.util.List;

/**
 * Answer of api/v3/notice/: per notice type, how many notices the user has not seen.
 */
public class RemindBean extends NewResponseBase {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private NoticeTypeBean notice_type;

        public NoticeTypeBean getNotice_type() {
            return notice_type;
        }
    }

    public static class NoticeTypeBean {
        private int notice_count_unseen;

        public int getNotice_count_unseen() {
            return notice_count_unseen;
        }
    }
}
