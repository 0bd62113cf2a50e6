package com.a602.game602sdk.bean;

/**
 * Reply of TRUE_NAME: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class RealNameBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status "0"/"1" = verified, "2" = refused.
     */
    public static class DataBean {
        private String status = "";

        public String getStatus() {
            return status;
        }
    }
}
