/*
 * Wraps the configuration object of a config file for Gson mapping.
 */
package com.talrarex.PZ.util;

public class PzConfig {

	private Configuration configuration;

	public Configuration getConfiguration() {
		return configuration;
	}
}
