/*
 * Returns the ids of the documents attached to a process as a JSON store. The message is a
 * comma-separated list of the ids, the same form CheckDocuments splits from DocIds. doPost takes
 * the process id, asks the file finder for that process's documents and joins their ids, and GET
 * requests use the same handler. The response is written in the finally block, and success is
 * false only when the lookup throws.
 */
package com.talrarex.servlet.extension.PZ;

import com.talrarex.util.json.extjs.gson.GsonCustomUtils;
import com.talrarex.util.json.extjs.objects.JsonStore;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.FinderFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GetDocIds extends HttpServlet {

	public static Logger log=Logger.getLogger(GetDocIds.class);
	private static final long serialVersionUID = 1L;
	public GetDocIds() {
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
			log.trace("************************* GetDocIds Servlet ****************************");
	
			PrintWriter out = null;
			JsonStore store = null;
			GsonCustomUtils gsonCustomUtils = null;
			boolean bSuccess=false;
			String answerMessage="";
			try{
				// The key is spelled ProccessId, and clients must send exactly that key. A missing
				// parameter passes null to the finder.
				String processId = request.getParameter("ProccessId");
				log.info("Pobieranie informacji o dokumentach podlaczonych do procesu");
				FileFinder fileFinder = FinderFactory.getFileFinder();
				List<WfFile> files = fileFinder.getDocumentsFromProcess(processId);
				List<String> fileIds = new ArrayList<String>();
				// With no documents the message stays empty but success is still true, so an empty
				// message means no documents rather than an error.
				if(CollectionUtils.isNotEmpty(files))
				{
					for(WfFile file:files)
					{
						fileIds.add(String.valueOf(file.getId()));
					}
					// Ids 5, 17 and 40 give "5,17,40".
					answerMessage = StringUtils.join(fileIds,",");
				}else
					log.info("Brak dokumentow podlaczonych do procesu");
				
				bSuccess=true;
			}catch(Exception e){
				// Here success stays false and the message stays empty, so no error text reaches
				// the client.
				log.error(e.getMessage(), e);
			}finally{
				try {
				// wyslanie informacji o powodzeniu:
				store = new JsonStore();
				store.setSuccess(bSuccess);
				store.setMessage(answerMessage);
				gsonCustomUtils = new GsonCustomUtils();
				// No records are set, and the whole payload travels in the message.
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
