/*
 * Holds the PartItem entries read from the part configuration, starting with an empty list that
 * PartConfigParser appends to.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 部件配置基础类，主要是list，存放各种部件的 item
 */
public class PartConfig {

    public List<PartItem> partItems;

    public PartConfig() {
        partItems = new ArrayList<>();
    }

    public List<PartItem> getPartItems() {
        return partItems;
    }

    public void setPartItems(List<PartItem> partItems) {
        this.partItems = partItems;
    }
}
