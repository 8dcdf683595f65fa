package com.calsalin.weather.floatdisplay;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the system build properties from /system/build.prop.
 */
final class SystemPropertyReader {
	private static SystemPropertyReader instance;
	private Properties properties;

	static synchronized SystemPropertyReader getInstance() {
		if (instance == null) {
			instance = new SystemPropertyReader();
		}
		return instance;
	}

	/**
	 * @return the value, or null when the property is not set
	 * @throws IOException when the properties can't be read
	 */
	synchronized String getProperty(String name) throws IOException {
		if (properties == null) {
			Properties read = new Properties();
			InputStream in = new FileInputStream(new File("/system/build.prop"));
			try {
				read.load(in);
			} finally {
				in.close();
			}
			properties = read;
		}
		return properties.getProperty(name);
	}
}
