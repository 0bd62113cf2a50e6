package com.a602.game602sdk.bean;

/**
 * Reply of EXIT_INFOR_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class ExitBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Text of the exit dialog.
     */
    public static class DataBean {
        private String title = "";
        private String content = "";

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
