package com.a602.game602sdk.bean;

/**
 * Reply of MOBILE_LOGIN_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class PhoneLoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The password login's fields, and opt_type: "reg" when the number was new and got an account.
     */
    public static class DataBean extends PasswordLoginBean.DataBean {
        private String opt_type = "";

        public String getOpt_type() {
            return opt_type;
        }
    }
}
