package com.a602.game602sdk.bean;

/**
 * Reply of FAST_REGISTER_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class AccountByRandBean extends BaseBean {
    private DataBean data;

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
