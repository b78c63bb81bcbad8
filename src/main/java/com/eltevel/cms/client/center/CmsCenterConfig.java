/*
 * Loads cmsCenterConfig.properties from the classpath root once, on the first getInstance call,
 * and then serves its values by key. A missing file or a read error throws
 * NoCmsCenterConfigException out of getInstance and leaves instance null, so the next call tries
 * the load again.
 */
package com.eltevel.cms.client.center;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * classpath下cmsCenterConfig.properties的配置
 */
public class CmsCenterConfig {
	private static CmsCenterConfig instance;
	private Properties props = new Properties();

	private CmsCenterConfig() {
		InputStream in = CmsCenterConfig.class.getResourceAsStream("/cmsCenterConfig.properties");
		if (in == null) {
			throw new NoCmsCenterConfigException("cmsCenterConfig.properties not found in classpath");
		}
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new NoCmsCenterConfigException(e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CmsCenterConfig getInstance() {
		if (instance == null) {
			instance = new CmsCenterConfig();
		}
		return instance;
	}

	/**
	 * Returns null for a key that the file does not define.
	 */
	public String getString(String key) {
		return props.getProperty(key);
	}
}
