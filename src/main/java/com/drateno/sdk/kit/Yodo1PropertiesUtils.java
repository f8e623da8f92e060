/*
 * Loads basic_config.properties from the classpath root once, into a process-wide singleton, and
 * answers key lookups from that table. A missing resource or a read error leaves the table empty,
 * so every lookup then gives null.
 */
package com.drateno.sdk.kit;

import java.io.InputStream;
import java.util.Properties;

/**
 * The basic config that ships with the SDK (basic_config.properties).
 */
public class Yodo1PropertiesUtils {

    private static Yodo1PropertiesUtils instance;

    private final Properties basicConfig = new Properties();

    private Yodo1PropertiesUtils() {
        try (InputStream in = Yodo1PropertiesUtils.class.getResourceAsStream("/basic_config.properties")) {
            if (in != null) {
                basicConfig.load(in);
            }
        } catch (Exception e) {
            YLog.e("basic config unreadable: " + e);
        }
    }

    /**
     * Synchronized so two first callers can't each build and load a separate instance.
     */
    public static synchronized Yodo1PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new Yodo1PropertiesUtils();
        }
        return instance;
    }

    /** The value of key, or null. */
    public String getBasicConfigValue(String key) {
        return basicConfig.getProperty(key);
    }
}
