package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * Common part of the app server's answers: code ("200" success, "0" nothing there).
 */
public class BaseMode implements Serializable {

    /**
     * Text, not a number: compare with "200" or "0" by equals.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
