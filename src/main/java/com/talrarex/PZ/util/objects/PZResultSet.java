/*
 * Carries one page of records as column-to-value maps and globalSize, the count of all matches
 * before paging. records starts as an empty list rather than null.
 */
package com.talrarex.PZ.util.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PZResultSet {

	private List<Map<String,String>> records = new ArrayList<Map<String,String>>();
	private int globalSize;

	public List<Map<String,String>> getRecords() {
		return records;
	}

	public void setRecords(List<Map<String,String>> records) {
		this.records = records;
	}

	public int getGlobalSize() {
		return globalSize;
	}

	public void setGlobalSize(int globalSize) {
		this.globalSize = globalSize;
	}
}
