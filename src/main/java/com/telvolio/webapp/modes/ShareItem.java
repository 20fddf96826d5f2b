package com.telvolio.webapp.modes;

/**
 * What is shared: read by Gson from the page's share JSON, or built from the current page.
 */
public class ShareItem {
    public String title;
    public String content;
    public String targetUrl;
    public String imageurl;
    /**
     * platform and callbackMethod come only from the page's JSON; the constructor leaves them
     * null.
     */
    public String platform;
    public String callbackMethod;
    /**
     * The page the share was made from.
     */
    public String pageUrl;

    /**
     * Gson does not call this constructor when it reads the share JSON.
     */
    public ShareItem(String title, String content, String targetUrl, String pageUrl, String imageurl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.pageUrl = pageUrl;
        this.imageurl = imageurl;
    }
}
