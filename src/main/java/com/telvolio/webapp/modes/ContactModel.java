package com.telvolio.webapp.modes;

/**
 * A contact read from the phone book and handed to the page as JSON; tel holds the contact's numbers, joined
 * with ",".
 */
public class ContactModel {
    public String name;
    /**
     * Several numbers stay in one string, e.g. "123,456" for two.
     */
    public String tel;

    public ContactModel(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }
}
