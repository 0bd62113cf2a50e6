/*
 * Holds the parsed reply to an order query. The errno and msg envelope comes from BaseBean, and
 * the order itself sits in the nested data object. Each order field is a plain string that starts
 * out empty.
 */
package com.a602.game602sdk.bean;

/**
 * Reply of ASK_ORDER (order query): {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class ClientOrderBean extends BaseBean {
    /**
     * Has no initializer, so it stays null until the reply sets it; check getData for null before
     * reading the order.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status "succ" = paid; sign signs the other six fields (CommonUtils.getSignAd).
     */
    public static class DataBean {
        private String status = "";
        private String game_sn = "";
        private String order_sn = "";
        private String payment = "";
        private String money = "";
        private String n = "";
        private String sign = "";

        public String getStatus() {
            return status;
        }

        public String getGame_sn() {
            return game_sn;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPayment() {
            return payment;
        }

        public String getMoney() {
            return money;
        }

        public String getN() {
            return n;
        }

        public String getSign() {
            return sign;
        }
    }
}
