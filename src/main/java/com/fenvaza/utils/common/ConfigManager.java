/*
 * Loads application properties once into static state, on the first getProperty call, from an
 * absolute path or, after setWebappRoot, from a path under the webapp root. If that read fails it
 * retries once with a relative path, and storeProperties writes back to whichever path is current.
 * Path setters must run before the first getProperty to affect what is loaded.
 */
package com.fenvaza.utils.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigManager {

    private static String propertyFilename = "/WEB-INF/conf/application.properties";
    private static String fallbackPropertyFilename = "conf/application.properties";

    private static String webappRoot = null;
    private static Properties properties = null;

    public static final String getProperty(String key) {
        if (properties == null) {
            properties = new Properties();
            readProperties();
        }
        return properties.getProperty(key);
    }

    /**
     * Needs properties to exist, which getProperty arranges. The fallback assigns the very string
     * being compared, so a second failure prints the trace and ends the recursion; if both reads
     * fail every lookup returns null.
     */
    public static final void readProperties() {
        try {
            FileInputStream f = new FileInputStream(propertyFilename);
            properties.load(f);
            f.close();
        } catch (IOException e) {
            // fall back once to the relative path
            if (propertyFilename != fallbackPropertyFilename) {
                propertyFilename = fallbackPropertyFilename;
                readProperties();
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to the current propertyFilename, which after a fallback is the relative path.
     * Properties must already be loaded. A failed write is thrown to the caller.
     */
    public static final void storeProperties() throws IOException {
        FileOutputStream f = new FileOutputStream(propertyFilename);
        try {
            properties.store(f, null);
        } finally {
            f.close();
        }
    }

    public static void setWebappRoot(String root) {
        webappRoot = root;
        propertyFilename = webappRoot + "/WEB-INF/conf/application.properties";
    }

    public static String getWebappRoot() {
        return webappRoot;
    }

    public static String getPropertyFilename() {
        return propertyFilename;
    }

    public static void setPropertyFilename(String f) {
        ConfigManager.propertyFilename = f;
    }

    public static interface PROPERTIES {
        String SESSION_SEED = "session.seed";
    }

}
