package com.telvolio.webapp.modes;

/**
 * Control event for AudioPlayService: operator "1" play, "2" pause, "3" stop.
 */
public class AudioEventMode {

    private String operator;

    public AudioEventMode(String operator) {
        // Kept as given; nothing here limits it to "1", "2" or "3".
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
