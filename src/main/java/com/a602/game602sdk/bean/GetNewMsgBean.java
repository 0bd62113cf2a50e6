package com.a602.game602sdk.bean;

import java.util.List;

/**
 * Reply of GET_NEW_MESSAGE_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success; data is a list.
 */
public class GetNewMsgBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Unread count for key "libao" (gifts) or "xiaoxi" (messages).
     */
    public static class DataBean {
        private String key = "";
        private int count;

        public String getKey() {
            return key;
        }

        public int getCount() {
            return count;
        }
    }
}
