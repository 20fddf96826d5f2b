package com.telvolio.webapp.modes;

import java.io.Serializable;
import java.util.List;

/**
 * A third-party advert (ad_type 2) from the app server: image, target page, display time in ms (as
 * text) and the click-report URLs.
 */
public class Threeparty implements Serializable {

    private String ad_pic;
    private String ad_url;
    /**
     * Text such as "3000" for three seconds; parse it before use.
     */
    private String ad_delay_time;
    /**
     * Each URL is one click report for ClickReporter.report.
     */
    private List<String> cli_call;

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getAd_delay_time() {
        return ad_delay_time;
    }

    public List<String> getCli_call() {
        return cli_call;
    }
}
