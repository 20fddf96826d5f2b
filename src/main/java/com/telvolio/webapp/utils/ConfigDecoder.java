package com.telvolio.webapp.utils;

/**
 * Turns the text of assets/app_config.xml into the XML that XStream reads. The shipped config is
 * plain XML, so the text is handed on unchanged.
 */
public class ConfigDecoder {

    public static String decode(String text) throws Exception {
        return text;
    }
}
