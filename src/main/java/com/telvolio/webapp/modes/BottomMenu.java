package com.telvolio.webapp.modes;

import java.io.Serializable;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One entry of a tab's sub-menu (tab click code "10"): its title, and the function code or link run on click.
 */
@XStreamAlias("subItem")
public class BottomMenu implements Serializable {
    /**
     * XStream reads <subItem> elements into this class; their child element names must match these
     * field names.
     */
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
