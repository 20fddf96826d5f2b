package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter-IP list from the app server: the list version (vno) and the hosts changed since the
 * version asked for.
 */
public class IpBean extends BaseMode {

    private IpData datas;

    public IpData getDatas() {
        return datas;
    }

    public static class IpData {
        private String vno;
        private List<Ip> list;

        public String getVno() {
            return vno;
        }

        public List<Ip> getList() {
            // An absent list gives a new empty one, so callers can loop without a null check;
            // adding to that list stores nothing.
            return list == null ? new ArrayList<Ip>() : list;
        }
    }

    /**
     * operator 1 adds the host; match tells how a URL is compared with it (1 exact host, otherwise
     * the URL containing it).
     */
    public static class Ip {
        private String hots;
        private int operator;
        /**
         * Any match other than 1, 0 included, means the URL only has to contain the host.
         */
        private int match;

        public String getHots() {
            return hots;
        }

        public int getOperator() {
            return operator;
        }

        public int getMatch() {
            return match;
        }
    }
}
