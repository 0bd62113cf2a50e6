package com.a602.game602sdk.bean;

/**
 * Reply of FAST_LOGIN_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class TokenLoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The same fields as the password login's reply.
     */
    public static class DataBean extends PasswordLoginBean.DataBean {
    }
}
