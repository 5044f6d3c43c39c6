package com.talrarex.PZ.util;

/**
 * Pojedynczy plik konfiguracyjny modulu PZ: {"pzConfig":{"configuration":{...}}}
 */
public class FileConfig {

	private PzConfig pzConfig;

	public PzConfig getPzConfig() {
		return pzConfig;
	}
}
