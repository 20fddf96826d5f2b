package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * One entry of a tab's sub-menu (tab click code "10"): its title, and the function code or link run on click.
 */
public class BottomMenu implements Serializable {
    private String title;
    private String url;
    private String function;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFunction() {
        return function;
    }
}
