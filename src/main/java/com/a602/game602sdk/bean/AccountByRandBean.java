package com.a602.game602sdk.bean;

/**
 * Reply of FAST_REGISTER_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class AccountByRandBean {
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
     * A random free account name and password for the register page.
     */
    public static class DataBean {
        private String username = "";
        private String password = "";

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
