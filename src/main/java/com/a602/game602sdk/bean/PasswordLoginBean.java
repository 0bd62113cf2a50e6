/*
 * Holds the parsed reply to a password login. The envelope comes from BaseBean, and the session
 * sits in the nested data object. That nested class is also the base that the phone, token and
 * registration replies extend, so all four share these seven fields and getters.
 */
package com.a602.game602sdk.bean;

/**
 * Reply of PASSWORD_LOGIN_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class PasswordLoginBean extends BaseBean {
    /**
     * Null until the reply sets it, so check getData before reading the session.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * fcm "1" = real-name verification still needed; is_set_password "1" = a password is set.
     */
    public static class DataBean {
        /**
         * The fields are private, so the subclasses in the other reply beans reach them only
         * through these getters.
         */
        private String user_id = "";
        private String login_token = "";
        private String user_name = "";
        private String mobile = "";
        private String session_token = "";
        private String fcm = "";
        private String is_set_password = "";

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

        public String getFcm() {
            return fcm;
        }

        public String getIs_set_password() {
            return is_set_password;
        }
    }
}
