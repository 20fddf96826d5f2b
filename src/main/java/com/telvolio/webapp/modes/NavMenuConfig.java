package com.telvolio.webapp.modes;

import java.util.List;

/**
 * Items of the navigation pop-up menu; the id tells share (100) from QR scan (200).
 */
public class NavMenuConfig {
    private List<NavigtionMenu> navigtionMenu;

    /**
     * Raw List type: the elements are NavigtionMenu, so callers cast each one.
     */
    public List getNavigtionMenu() {
        return navigtionMenu;
    }

    public static class NavigtionMenu {
        private int id;

        public int getId() {
            return id;
        }
    }
}
