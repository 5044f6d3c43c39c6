package com.talrarex.PZ.util.exception;

/**
 * Blad pliku konfiguracyjnego; jako SearchException jego komunikat trafia do odpowiedzi.
 */
public class ConfigFileException extends SearchException {

	private static final long serialVersionUID = 1L;

	public ConfigFileException(String message) {
		super(message);
	}
}
