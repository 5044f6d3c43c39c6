/*
 * Serializes a JsonStore with default Gson settings, which leave null fields out.
 */
package com.talrarex.util.json.extjs.gson;

import com.google.gson.Gson;
import com.talrarex.util.json.extjs.objects.JsonStore;

public class GsonCustomUtils {

	public String getJsonForExtJsonStore(JsonStore store) {
		return new Gson().toJson(store);
	}
}
