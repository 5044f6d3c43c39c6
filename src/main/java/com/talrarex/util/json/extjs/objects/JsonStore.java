/*
 * Built through setters only and read by Gson reflection. A message or records that is never set
 * stays null and is left out of the JSON.
 */
package com.talrarex.util.json.extjs.objects;

import java.util.List;
import java.util.Map;

/**
 * Odpowiedz dla magazynu danych ExtJS: success, message, records.
 */
public class JsonStore {

	private boolean success;
	private String message;
	private List<Map<String,String>> records;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRecords(List<Map<String,String>> records) {
		this.records = records;
	}
}
