package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.FileFinder;

/**
 * Stand-in for the workflow platform's finder factory.
 */
public class FinderFactory {

	public static FileFinder getFileFinder() {
		return new FileFinder();
	}
}
