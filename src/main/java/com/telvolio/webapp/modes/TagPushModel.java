package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送标签及设置结果的js回调
 */
public class TagPushModel {
    private ArrayList<String> tag;
    private String callbackMethod;

    public TagPushModel(ArrayList<String> tag, String callbackMethod) {
        this.tag = tag;
        this.callbackMethod = callbackMethod;
    }

    /**
     * Returns the list itself, not a copy; registerPushTags puts it into a set, which drops
     * duplicate tags.
     */
    public List<String> getTag() {
        return tag;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
