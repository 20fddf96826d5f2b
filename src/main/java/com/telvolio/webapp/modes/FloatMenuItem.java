package com.telvolio.webapp.modes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One button of the floating menu: icon and text shown, function code (and JS or link for code 11) run on click.
 */
@XStreamAlias("floatItem")
public class FloatMenuItem {
    /**
     * XStream reads <floatItem> elements into this class; their child element names must match
     * these field names. btnJs matters only for function 11.
     */
    private String btnImage;
    private String btnText;
    private String btnFunction;
    private String btnJs;

    public String getBtnImage() {
        return btnImage;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnFunction() {
        return btnFunction;
    }

    public String getBtnJs() {
        return btnJs;
    }
}
