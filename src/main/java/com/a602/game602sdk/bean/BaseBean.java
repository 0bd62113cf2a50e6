package com.a602.game602sdk.bean;

/**
 * The envelope of every server reply: {"errno":"0","msg":"...","data":...}; errno "0" means success.
 */
public class BaseBean {
    private String errno = "";
    private String msg = "";

    public String getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }
}
