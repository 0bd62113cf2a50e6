package com.a602.game602sdk.bean;

import java.util.List;

/**
 * Reply of GET_F_ICON_URL: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class FlaotIconListBean extends BaseBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * The float-ball menu entries, slots 0-3 in order.
     */
    public static class DataBeanX {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One slot of the float-ball menu.
         */
        public static class ListBean {
            private String title = "";
            private DataBean data;

            public String getTitle() {
                return title;
            }

            public DataBean getData() {
                return data;
            }

            /**
             * Target of a menu slot.
             */
            public static class DataBean {
                private String uri = "";

                public String getUri() {
                    return uri;
                }
            }
        }
    }
}
