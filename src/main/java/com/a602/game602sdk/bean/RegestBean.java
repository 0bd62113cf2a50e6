package com.a602.game602sdk.bean;

/**
 * Reply of REGEST_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class RegestBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The password login's fields, and the order a registration may bring (order_sn, order_money).
     */
    public static class DataBean extends PasswordLoginBean.DataBean {
        private String order_sn = "";
        private String order_money = "";

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_money() {
            return order_money;
        }
    }
}
