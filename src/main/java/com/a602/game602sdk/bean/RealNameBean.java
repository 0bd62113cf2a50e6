package com.a602.game602sdk.bean;

/**
 * Reply of TRUE_NAME: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class RealNameBean {
    private String errno = "";
    private String msg = "";
    private DataBean data;

    public String getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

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
