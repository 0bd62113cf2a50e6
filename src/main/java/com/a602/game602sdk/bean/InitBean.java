package com.a602.game602sdk.bean;

/**
 * Reply of SDK_INIT_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class InitBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * is_float "1" shows the float ball at float_location ("1"-"6"); redbag "1" = red-packet mode.
     */
    public static class DataBean {
        private String is_float = "";
        private String float_location = "";
        private String redbag = "";

        public String getIs_float() {
            return is_float;
        }

        public String getFloat_location() {
            return float_location;
        }

        public String getRedbag() {
            return redbag;
        }
    }
}
