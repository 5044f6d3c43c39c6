package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.FileService;

/**
 * Stand-in for the workflow platform's service factory.
 */
public class ServiceFactory {

	public static FileService getFileService() {
		return new FileService();
	}
}
