/*
 * Serves search results for the PZ module as a JSON store, with the rows as records and the result
 * set's global size as the message. doPost reads paging, sorting, filter, attached-key and
 * process-variable parameters, splits the multi-valued ones on "@joiner@", and loads the named
 * configuration from FileConfigHolder. If the configuration names no search class,
 * PZTools.prepareGetPZ builds the result. Otherwise that class's getPZ is called through
 * PlusClassLoader with the same inputs plus the Configuration. A SearchException returns its own
 * message, any other error returns a generic one, and both leave the records empty.
 */
package com.talrarex.servlet.extension.PZ;

import com.talrarex.PZ.util.Configuration;
import com.talrarex.PZ.util.FileConfig;
import com.talrarex.PZ.util.FileConfigHolder;
import com.talrarex.PZ.util.PZTools;
import com.talrarex.PZ.util.exception.ConfigFileException;
import com.talrarex.PZ.util.exception.SearchException;
import com.talrarex.PZ.util.objects.PZResultSet;
import com.talrarex.util.classLoader.PlusClassLoader;
import com.talrarex.util.json.extjs.gson.GsonCustomUtils;
import com.talrarex.util.json.extjs.objects.JsonStore;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class GetPZ extends HttpServlet {

	public static Logger log=Logger.getLogger(GetPZ.class);
	private static final long serialVersionUID = 1L;
	public GetPZ() {
		super();
	}

	public void destroy() {
		super.destroy(); 
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
					throws ServletException, IOException {
		log.trace("************************* GetPZ Servlet ****************************");

		PrintWriter out = null;
		JsonStore store = null;
		GsonCustomUtils gsonCustomUtils = null;
		List<Map<String,String>> records = null;
		boolean bSuccess=false;
		String answerMessage="";
		FileConfig fileConfig = null;
		Configuration conf = null;
		Map<String,String> processParams=null;
		String searchClass = null;
		PZResultSet finalPZ = null;
		try{
			finalPZ = new PZResultSet();
			records = new ArrayList<Map<String,String>>();

			//** Pobranie parametrów
			String configFilePath = PZTools.validateConfigFilePath(request.getParameter("configFilePath"));
			String attached = request.getParameter("attached");
			String varIds = request.getParameter("varIds");
			String varValues = request.getParameter("varValues");

			// Any value other than "true" in any case, including a missing one, gives false.
			boolean bAttached = Boolean.parseBoolean(attached);

			String offset = request.getParameter("offset");
			// Offset and limit are required: a missing or non-numeric value throws
			// NumberFormatException, and the client gets the generic error message.
			int iOffset = Integer.parseInt(offset);
			String limit = request.getParameter("limit");
			int iLimit = Integer.parseInt(limit);
			
			String filterIds = request.getParameter("filterIds");
			String filterTypes = request.getParameter("filterTypes");
			String filterFroms = request.getParameter("filterFroms");
			String filterTos = request.getParameter("filterTos");
			String attachedKeys = request.getParameter("attachedKeys");
			String groupValue = request.getParameter("groupValue");
			
			String sortBy = request.getParameter("sortBy");
			String sortDir = request.getParameter("sortDir");
			
			// When attached is true, any attachedKeys value is dropped, so attachedKeysTab stays
			// null.
			if(bAttached)
				attachedKeys="";

			String[] filterIdsTab = null;
			String[] filterTypesTab = null;
			String[] filterFromsTab = null;
			String[] filterTosTab = null;
			String[] attachedKeysTab = null;
			
			// Filters are split only when all four parameters are present; otherwise all four
			// arrays stay null. Froms and tos use limit -1 to keep trailing empty entries, so
			// "10@joiner@" gives ["10", ""] for an open-ended range, while ids and types drop
			// them.
			if(filterIds!=null && filterTypes!=null && filterFroms!=null && filterTos!=null){
				filterIdsTab = filterIds.split("@joiner@");
				filterTypesTab = filterTypes.split("@joiner@");
				filterFromsTab = filterFroms.split("@joiner@",-1);
				filterTosTab = filterTos.split("@joiner@",-1);
			}
			// A blank value leaves attachedKeysTab null rather than empty.
			if(StringUtils.isNotBlank(attachedKeys))
			{
				attachedKeysTab = attachedKeys.split("@joiner@");
			}
				processParams = new HashMap<String,String>();
				// Przepisanie zmiennych z procesu do mapy
				if(StringUtils.isNotBlank(varIds) && varValues!=null)
				{
					// Limit -1 keeps empty values so positions stay aligned: ids "a@joiner@b" with
					// values "1@joiner@" map a to "1" and b to "".
					String[] varIdsTab = varIds.split("@joiner@",-1);
					String[] varValuesTab = varValues.split("@joiner@",-1);
					
					// A count mismatch is a SearchException, so the client receives this message.
					if(varIdsTab.length!=varValuesTab.length)
						throw new SearchException("Niepoprawnie określono dane z procesu.");
					// Przepisanie obiektow do mapy
					for(int i=0; i<varIdsTab.length; i++)
					{
						// A repeated id keeps its last value.
						processParams.put(varIdsTab[i], varValuesTab[i]);
					}
				}
			/**
			 * Wczytanie pliku konfiguracji.
			 * FileConfig obiekt pojedyńczego pliku konfiguracyjnego
			 */
			fileConfig = FileConfigHolder.getInstance().get(configFilePath);
			/**
			 * Pobranie pól konfiguracyjnych
			 */
			if(fileConfig == null)
			{
				// An unknown configuration path stops the request before any search.
				throw new ConfigFileException("Brak pliku konfiguracyjnego modułu PZ.");
			} 
			conf = fileConfig.getPzConfig().getConfiguration();

			/** 
			 * SearchClass to nazwa klasy w której zdefiniowana jest funkcja getPZ dla danych stron PZ 
			 * */
			
			searchClass = conf.getSearchClass();
			// A blank class name selects the built-in search in PZTools.
			if(StringUtils.isBlank(searchClass))
			{
					/** 
					 * searchClass nie posiada przypisanej żadnej nazwy, wykorzystywana bedzie domyślna metoda pobierająca PZ i dane. 
					 */			
				finalPZ = PZTools.prepareGetPZ(bAttached,processParams,iOffset,iLimit,sortBy,sortDir,
								filterIdsTab,filterTypesTab,filterFromsTab,filterTosTab,
								attachedKeysTab,groupValue,fileConfig);
			} else {
				//Wywolanie metody z klasy ktorej definicja znajduje sie w pliku konfiguracyjnym ( jesli takie jest zdefiniowane)
				Object[] oMethodArgs = new Object[]{bAttached,conf,processParams,iOffset,iLimit,sortBy,sortDir,
						filterIdsTab,filterTypesTab,filterFromsTab,filterTosTab,attachedKeysTab,groupValue};
				// Each entry describes the matching entry of oMethodArgs in the same order, with
				// boolean.class and int.class standing for values that are boxed in the Object
				// array. A change to one array must be mirrored in the other.
				Class[] cMethodArgs = {boolean.class,Configuration.class,Map.class,int.class,int.class,String.class,String.class,
						String[].class,String[].class,String[].class,String[].class,String[].class,String.class}; 
				/**
				 * Wywołanie metody getPZ z klasy podanej jako searchClass.
				 */
				try
				{
					log.info("Wywolanie funkcji getPZ z klasy "+searchClass);
					PlusClassLoader plusClassLoader = new PlusClassLoader();
					finalPZ = (PZResultSet)plusClassLoader.executeClassMethod(searchClass, "getPZ", oMethodArgs, cMethodArgs);
				}
				catch(Exception e)
				{
					// Any failure in loading or calling the class becomes a SearchException, so
					// the client sees this text and the original cause is not logged.
					throw new SearchException("Blad w definicji klasy "+searchClass+", metody lub brak definicji dla funkcji getPZ");
				}
			}
			// A null result from either path is reported as a search error.
			if(finalPZ==null)
				throw new SearchException("Błąd podczas pobierania PZ.");
			bSuccess=true;
			records = finalPZ.getRecords();
			// The message holds a number as text rather than a status text, so clients read
			// success only from the flag.
			answerMessage=String.valueOf(finalPZ.getGlobalSize());
		}catch(SearchException e){
			bSuccess=false;
			answerMessage = e.getMessage();
			records = new ArrayList<Map<String,String>>();
			// Search errors are logged as warnings, without a stack trace.
			log.warn(answerMessage);
		}catch(Exception e){
			bSuccess=false;
			answerMessage="Błąd podczas pobierania PZ.";
			// Records are reset, so a failed request never returns partial rows.
			records = new ArrayList<Map<String,String>>();
			log.error(e.getMessage(),e);
		}finally{
			try {
				// wyslanie informacji o powodzeniu:
				store = new JsonStore();
				store.setSuccess(bSuccess);
				store.setMessage(answerMessage);
				store.setRecords(records);
				gsonCustomUtils = new GsonCustomUtils();
				// This runs in finally, so a response is attempted on every path, including errors
				// thrown above.
				String sJsonData = gsonCustomUtils.getJsonForExtJsonStore(store);
				response.setContentType("application/json;charset=UTF-8");
				out = response.getWriter();
				out.print(sJsonData);
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}
			// zamkniecie strumienia wyjsciowego dla zwracanej wartosci
			if(out != null)
				out.close();
		}
	}
}
