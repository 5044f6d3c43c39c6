/*
 * Caches parsed config files per path in one shared instance. A cached entry is returned as is;
 * otherwise a path naming a regular file is read as UTF-8 JSON into a FileConfig and cached.
 */
package com.talrarex.PZ.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Przechowuje wczytane pliki konfiguracyjne wedlug sciezki; kazdy plik czytany jest raz.
 */
public class FileConfigHolder {

	private static final FileConfigHolder instance = new FileConfigHolder();
	private final Map<String,FileConfig> configs = new ConcurrentHashMap<String,FileConfig>();

	public static FileConfigHolder getInstance() {
		return instance;
	}

	public FileConfig get(String path) throws IOException {
		FileConfig fileConfig = configs.get(path);
		File file = new File(path);
		// A path that is neither cached nor a regular file gives null, and nothing is stored for
		// it.
		if(fileConfig == null && file.isFile())
		{
			try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				fileConfig = new Gson().fromJson(reader, FileConfig.class);
			}
			configs.put(path, fileConfig);
		}
		return fileConfig;
	}
}
