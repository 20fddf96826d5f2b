package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * Common part of the app server's answers: code ("200" success, "0" nothing there) and msg.
 */
public class BaseMode implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
