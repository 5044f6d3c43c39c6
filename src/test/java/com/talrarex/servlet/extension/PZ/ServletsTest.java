/*
 * Runs the servlets through mocked requests and responses and checks the JSON each writes. call
 * turns a query string into parameters and captures the body. pz adds GetPZ defaults and condenses
 * the answer, and config writes temporary files naming a search class. List parameters join values
 * with @joiner@, and GetPZ puts the total before paging in its message.
 */
package com.talrarex.servlet.extension.PZ;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrarex.PZ.util.Configuration;
import com.talrarex.PZ.util.objects.PZResultSet;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class ServletsTest {

	/** Calls the servlet by GET with the query's parameters (a later one wins) and answers the JSON it wrote. */
	private static JsonObject call(HttpServlet servlet, String query) throws Exception {
		Map<String,String> params = new HashMap<String,String>();
		// Each pair splits at its first =, so a value may contain = but every pair needs one;
		// absent names read as null.
		for(String pair : query.split("&"))
			params.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
		when(request.getMethod()).thenReturn("GET");
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter body = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(body));
		servlet.service(request, response);
		return JsonParser.parseString(body.toString()).getAsJsonObject();
	}

	/** GetPZ on the sample config, as "success message: ids of the records". */
	private static String pz(String query) throws Exception {
		// Defaults come first, so any parameter a test passes, including configFilePath, offset or
		// limit, overrides them.
		JsonObject answer = call(new GetPZ(), "configFilePath=stubs/pz.json&attached=false&offset=0&limit=10&" + query);
		String ids = "";
		for(JsonElement record : answer.getAsJsonArray("records"))
			ids += " " + record.getAsJsonObject().get("id").getAsString();
		return answer.get("success") + " " + answer.get("message").getAsString() + ":" + ids;
	}

	private static String config(String searchClass) throws Exception {
		File file = File.createTempFile("pzconfig", ".json");
		file.deleteOnExit();
		// Only searchClass is set, so whatever GetPZ does with this file goes through that class;
		// the file is deleted when the JVM exits.
		Files.writeString(file.toPath(), "{\"pzConfig\":{\"configuration\":{\"searchClass\":\"" + searchClass + "\"}}}");
		return file.getPath();
	}

	@Test
	public void getDocIdsJoinsTheProcessDocuments() throws Exception {
		// An unknown process still answers success, with an empty message.
		assertEquals("{\"success\":true,\"message\":\"1,2,3\"}", call(new GetDocIds(), "ProccessId=P1").toString());
		assertEquals("{\"success\":true,\"message\":\"\"}", call(new GetDocIds(), "ProccessId=P9").toString());
	}

	@Test
	public void checkDocumentsDescribesKnownDocuments() throws Exception {
		// The unknown id 99 is expected to be left out, and an empty DocIds gives no records.
		String records = call(new CheckDocuments(), "DocIds=1,2,3,99").getAsJsonArray("records").toString();
		assertEquals("[{\"fileDescr\":\"Faktura ...\",\"fileInfo\":\"\",\"encodedFileId\":\"MQ==\",\"fileId\":\"1\"},"
				+ "{\"fileDescr\":\"skan.jpg\",\"fileInfo\":\"\",\"encodedFileId\":\"Mg==\",\"fileId\":\"2\"},"
				+ "{\"fileDescr\":\"Umowa dostawy\",\"fileInfo\":\"Nie można wyświetlić pliku, nieakceptowane rozszerzenie docx.\",\"encodedFileId\":\"Mw==\",\"fileId\":\"3\"}]", records);
		assertEquals("[]", call(new CheckDocuments(), "DocIds=").getAsJsonArray("records").toString());
	}

	@Test
	public void getPZLeavesOutSortsAndPages() throws Exception {
		// With attachedKeys 4 and 1, three rows remain and amount descending orders them 2, 3, 5.
		// Offset 1 and limit 2 then return 3 and 5, while the message still counts 3.
		assertEquals("true 3: 3 5", pz("offset=1&limit=2&attachedKeys=4@joiner@1&sortBy=amount&sortDir=DESC"));
		assertEquals("true 3: 5 3 2", pz("attachedKeys=4@joiner@1&sortBy=pz_date&sortDir=DESC"));
	}

	@Test
	public void getPZFiltersAndGroups() throws Exception {
		// The string filter ignores case, and the date filter's empty from is skipped, so only its
		// upper bound applies.
		assertEquals("true 2: 1 3", pz("filterIds=supplier@joiner@pz_date&filterTypes=string@joiner@date&filterFroms=nowak@joiner@&filterTos=@joiner@2026-02-28"));
		// Amounts are compared as numbers, from 9 up to 1000.
		assertEquals("true 3: 2 3 5", pz("filterIds=amount@joiner@pz_date&filterTypes=numeric@joiner@date&filterFroms=9@joiner@2026-02-03&filterTos=1000@joiner@"));
		assertEquals("true 2: 2 5", pz("groupValue=Stalmet"));
	}

	@Test
	public void getPZAttachedBindsProcessVariables() throws Exception {
		// attached=true runs the attached query, with :processId bound to P1 through varIds and
		// varValues.
		assertEquals("true 2: 6 7", pz("attached=true&varIds=processId&varValues=P1&attachedKeys=6"));
	}

	/**
	 * Takes the parameters GetPZ passes to a configured search class. It echoes processId and
	 * limit in one record and reports 42 as the total, so the test sees which values arrived.
	 */
	public static class CustomSearch {
		public PZResultSet getPZ(boolean attached, Configuration conf, Map<String,String> processParams, int offset, int limit,
				String sortBy, String sortDir, String[] filterIds, String[] filterTypes, String[] filterFroms, String[] filterTos,
				String[] attachedKeys, String groupValue) {
			PZResultSet result = new PZResultSet();
			result.setRecords(Collections.singletonList(Collections.singletonMap("id", processParams.get("processId") + "/" + limit)));
			result.setGlobalSize(42);
			return result;
		}
	}

	@Test
	public void getPZCallsTheSearchClass() throws Exception {
		assertEquals("true 42: P2/7", pz("configFilePath=" + config(CustomSearch.class.getName()) + "&limit=7&varIds=processId&varValues=P2"));
	}

	@Test
	public void getPZAnswersItsErrors() throws Exception {
		// A missing file, var lists of unequal length and an unloadable class each give success
		// false, a message and no records.
		assertEquals("false Brak pliku konfiguracyjnego modułu PZ.:", pz("configFilePath=stubs/none.json"));
		assertEquals("false Niepoprawnie określono dane z procesu.:", pz("varIds=processId@joiner@other&varValues=P1"));
		assertEquals("false Blad w definicji klasy no.such.Search, metody lub brak definicji dla funkcji getPZ:",
				pz("configFilePath=" + config("no.such.Search")));
	}
}
