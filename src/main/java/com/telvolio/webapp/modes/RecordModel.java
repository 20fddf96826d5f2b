package com.telvolio.webapp.modes;

import java.io.Serializable;
import java.util.Date;

/**
 * How many times the app was opened on the recorded day.
 */
public class RecordModel implements Serializable {
    private int number;
    /**
     * A full timestamp; compare it by calendar day, as CommonUtils.daysBetween does, where the
     * same day gives 0.
     */
    private Date date;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
