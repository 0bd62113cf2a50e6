package com.a602.game602sdk.bean;

/**
 * Reply of GET_BIND_STATE: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class GetBindWxStatusBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status "1" = a WeChat account is bound.
     */
    public static class DataBean {
        private String status = "";

        public String getStatus() {
            return status;
        }
    }
}
