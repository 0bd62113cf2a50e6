package com.a602.game602sdk.bean;

/**
 * Reply of REGEST_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class RegestBean {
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
     * The new account; a non-empty order_sn/order_money reports a first order to the ad SDKs.
     */
    public static class DataBean {
        private String user_id = "";
        private String login_token = "";
        private String user_name = "";
        private String mobile = "";
        private String session_token = "";
        private String order_sn = "";
        private String order_money = "";

        public String getUser_id() {
            return user_id;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSession_token() {
            return session_token;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_money() {
            return order_money;
        }
    }
}
