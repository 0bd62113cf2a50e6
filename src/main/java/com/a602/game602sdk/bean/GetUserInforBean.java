/*
 * Holds the parsed reply to the user-information request. The envelope comes from BaseBean, and
 * the account details sit in the nested data object as strings that start out empty. The flags it
 * carries, such as is_set_password, status and fcm, are strings compared by value rather than
 * numbers.
 */
package com.a602.game602sdk.bean;

/**
 * Reply of GET_USER_INFOR_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class GetUserInforBean extends BaseBean {
    private DataBean data;

    /**
     * data has no initializer, so it is null until the reply fills it; callers must check it
     * before calling a getter on it.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * is_set_password "1" = set; status: real-name state ("0", "1", "2"); fcm "1" = real-name needed.
     */
    public static class DataBean {
        private String is_set_password = "";
        private String user_name = "";
        private String mobile = "";
        private String status = "";
        private String idcard = "";
        private String truename = "";
        private String fcm = "";

        public String getIs_set_password() {
            return is_set_password;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStatus() {
            return status;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getTruename() {
            return truename;
        }

        public String getFcm() {
            return fcm;
        }

        @Override
        public String toString() {
            // Prints all seven fields, idcard and truename included, each wrapped in single
            // quotes; a field set to null would print as the word null inside the quotes.
            return "DataBean{"
                    + "is_set_password='" + is_set_password + '\''
                    + ", user_name='" + user_name + '\''
                    + ", mobile='" + mobile + '\''
                    + ", status='" + status + '\''
                    + ", idcard='" + idcard + '\''
                    + ", truename='" + truename + '\''
                    + ", fcm='" + fcm + '\''
                    + '}';
        }
    }
}
