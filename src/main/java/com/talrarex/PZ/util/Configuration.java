/*
 * Holds the module settings that Gson fills from the configuration object of a config file. There
 * are no setters, so values come only from parsing, and a key missing from the file stays null.
 */
package com.talrarex.PZ.util;

public class Configuration {

	private String searchClass;
	private String url;
	private String user;
	private String password;
	private String query;
	private String attachedQuery;
	private String keyColumn;
	private String groupColumn;

	public String getSearchClass() {
		return searchClass;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getQuery() {
		return query;
	}

	public String getAttachedQuery() {
		return attachedQuery;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public String getGroupColumn() {
		return groupColumn;
	}
}
