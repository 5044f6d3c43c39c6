/*
 * A checked exception carrying only a message; ConfigFileException extends it.
 */
package com.talrarex.PZ.util.exception;

public class SearchException extends Exception {

	private static final long serialVersionUID = 1L;

	public SearchException(String message) {
		super(message);
	}
}
