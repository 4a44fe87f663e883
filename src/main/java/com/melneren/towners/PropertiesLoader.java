/*
 * Loads the classpath resource auth.properties into a new Properties object on each call. An
 * IOException while reading is ignored, which leaves the object empty or only partly filled.
 */
package com.melneren.towners;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {

    public Properties loadProperties() {
        Properties prop = new Properties();
        try (InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream("auth.properties")) {
            prop.load(in);

        } catch (IOException e) {
        }
        return prop;
    }
}
