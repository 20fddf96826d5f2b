package com.telvolio.webapp.cache;

/**
 * Where the app keeps its cache files; MainApplication sets it at start (external cache dir, else
 * the internal one).
 */
public class CacheConfig {
    /**
     * Null until MainApplication sets it at start.
     */
    public static String cacheDirPath;
}
