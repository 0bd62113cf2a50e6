package com.a602.game602sdk.bean;

/**
 * Reply of MOBILE_LOGIN_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class PhoneLoginBean {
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
     * opt_type "reg" = the phone number was registered by this login; fcm "1" = real-name needed.
     */
    public static class DataBean {
        private String user_id = "";
        private String login_token = "";
        private String user_name = "";
        private String mobile = "";
        private String session_token = "";
        private String opt_type = "";
        private String fcm = "";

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

        public String getOpt_type() {
            return opt_type;
        }

        public String getFcm() {
            return fcm;
        }
    }
}
