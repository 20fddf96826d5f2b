package com.telvolio.webapp.db.entity;

/**
 * One row of table "IP_MODEL" (see IpModelDao): a host to block, with the server's operator and
 * match mode.
 */
public class FilterIp {

    /**
     * A boxed Long, so id can be null, whereas operator and match default to 0.
     */
    private Long id;
    private String hots;
    private int operator;
    private int match;

    /**
     * Leaves every field unset: id and hots are null, operator and match are 0.
     */
    public FilterIp() {
    }

    /**
     * Arguments follow the field order id, hots, operator, match.
     */
    public FilterIp(Long id, String hots, int operator, int match) {
        this.id = id;
        this.hots = hots;
        this.operator = operator;
        this.match = match;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    @Override
    public String toString() {
        return "FilterIp{id=" + id + ", hots='" + hots + "', operator=" + operator + ", match=" + match + '}';
    }
}
