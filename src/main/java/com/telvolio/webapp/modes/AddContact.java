package com.telvolio.webapp.modes;

/**
 * A contact the page asks to add (JSON {"name":..,"tel":..}).
 */
public class AddContact {
    /**
     * Either field stays null when the page's JSON leaves its key out.
     */
    public String name;
    public String tel;
}
