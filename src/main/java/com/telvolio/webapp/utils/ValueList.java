package com.telvolio.webapp.utils;

import java.util.HashMap;

/**
 * Offline pages shipped in assets: page URL (or URL path) -> asset file name.
 */
public class ValueList<V> extends HashMap<String, V> {
}
