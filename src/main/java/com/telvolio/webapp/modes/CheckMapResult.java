package com.telvolio.webapp.modes;

/**
 * The answer of a map check/open/navigate call (JSON): code "1" when the map app is there and was used, "0"
 * otherwise; map names it (BDMap, GDMap, GGMap, TXMap).
 */
public class CheckMapResult {
    /**
     * Kept as text, so the page receives "1" or "0" as strings.
     */
    public String code;
    public String map;

    public CheckMapResult(String code, String map) {
        this.code = code;
        this.map = map;
    }
}
