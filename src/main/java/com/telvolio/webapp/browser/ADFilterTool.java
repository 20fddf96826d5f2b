package com.telvolio.webapp.browser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.db.IpModelDao;
import com.telvolio.webapp.db.entity.FilterIp;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad filter for both browsers: blocks requests to the hosts that UpdateFilterIpService stored in the
 * IP_MODEL table. match 1 compares the request's host (the host itself or a subdomain of it); any
 * other match blocks a URL that contains the stored text.
 */
public class ADFilterTool {

    private static List<FilterIp> filters = new ArrayList<>();
    /**
     * -1 forces the first load, since a row count is never negative.
     */
    private static long loadedCount = -1;
    private static IpModelDao loadedDao;

    public static boolean hasAd(Context context, String url) {
        if (MainApplication.ipDao == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        for (FilterIp ip : load()) {
            // Stored hosts are trimmed and lowercased. A blank entry is skipped, because
            // contains("") would match every URL.
            String hots = ip.getHots() == null ? "" : ip.getHots().trim().toLowerCase();
            if (hots.isEmpty()) {
                continue;
            }
            if (ip.getMatch() == 1) {
                // Example: a stored "ads.com" matches "ads.com" and "x.ads.com" but not
                // "badads.com".
                if (host != null && (host.equals(hots) || host.endsWith("." + hots))) {
                    return true;
                }
            } else if (url.toLowerCase().contains(hots)) {
                return true;
            }
        }
        return false;
    }

    // Requests come on the browsers' worker threads; the table is read again only when its row count changes.
    private static synchronized List<FilterIp> load() {
        IpModelDao dao = MainApplication.ipDao;
        long count = dao.count();
        // Also reloads when MainApplication.ipDao is replaced. An edit that keeps the row count
        // leaves the old list in use.
        if (count != loadedCount || dao != loadedDao) {
            filters = dao.loadAll();
            loadedCount = count;
            loadedDao = dao;
        }
        return filters;
    }
}
