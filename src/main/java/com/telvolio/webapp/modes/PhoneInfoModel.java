package com.telvolio.webapp.modes;

/**
 * The phone's information handed to the page as JSON by setJsPhoneInfo.
 */
public class PhoneInfoModel {
    public String brand;
    public String model;
    public String systemVersion;
    public int sdkVersion;
    public String deviceId;
    /**
     * Pixels from the display metrics at the time getPhoneInfo ran.
     */
    public int screenWidth;
    public int screenHeight;
}
