package com.a602.game602sdk.bean;

import java.util.List;

/**
 * Reply of GET_CUS_SERVER_INFOR: {"errno":"0","msg":"...","data":...}; errno "0" means success; data is a list.
 */
public class CusServerBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One contact entry; key "phone", "time" or "wechat".
     */
    public static class DataBean {
        private String key = "";
        private String value = "";

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
