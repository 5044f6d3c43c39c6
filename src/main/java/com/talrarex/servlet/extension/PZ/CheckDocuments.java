/*
 * Looks up each archived file whose id appears in the comma-separated DocIds parameter and returns
 * an ExtJS-style JSON store with one record per found file. Each record holds the id, a Base64
 * copy of it, a short description and an info text. For each id, doPost fetches the file from the
 * file service, uses getFileExtension and isAcceptedExtension to decide between shortening the
 * description and setting a refusal message, and calls encodeBase64 for the encoded id. A failure
 * on one id is logged and that id skipped. The JSON is written in the finally block even when the
 * outer processing fails.
 */
package com.talrarex.servlet.extension.PZ;

import com.talrarex.util.json.extjs.gson.GsonCustomUtils;
import com.talrarex.util.json.extjs.objects.JsonStore;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class CheckDocuments extends HttpServlet {

	public static Logger log=Logger.getLogger(CheckDocuments.class);
	private static final long serialVersionUID = 1L;
	public CheckDocuments() {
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
			log.trace("************************* CheckDocuments Servlet ****************************");
	
			PrintWriter out = null;
			JsonStore store = null;
			GsonCustomUtils gsonCustomUtils = null;
			List<Map<String,String>> records = null;
			// Turns true once the id loop ends; per-id errors are caught inside the loop and do
			// not stop it.
			boolean bSuccess=false;
			String answerMessage="";
			try{
				records = new ArrayList<Map<String,String>>();
				String DocIds = request.getParameter("DocIds");
				// A missing or blank DocIds gives success with an empty records list.
				if(StringUtils.isNotBlank(DocIds))
				{
					// Entries are not trimmed, so " 12" or an empty entry between two commas makes
					// Long.valueOf throw, and the inner catch skips that id.
					String[] DocIdsSplit = DocIds.split(",");
					for(String fileId:DocIdsSplit){
						try{
							Map<String,String> oneFile = new HashMap<String,String>();
							FileService fileService = ServiceFactory.getFileService();
							WfFile file=fileService.getFile(Long.valueOf(fileId));
							// Ids with no matching file produce no record, so records can be
							// shorter than the id list.
							if(file!=null){
								String name=file.getFileName();
								String description=file.getDescription();
								String info="";
								String extension = getFileExtension(name);
								if(isAcceptedExtension(extension))
								{
									//przycięcie nazwy lub opisu documentu
									if(StringUtils.isNotBlank(description)){
										// Text longer than ten characters keeps its first eight
										// plus an ellipsis: "Invoice scan 1" (14 chars) becomes
										// "Invoice ...". Nine or ten characters stay whole.
										if(description.length()>10)
											description = description.substring(0,8)+"...";
									}else
									{
										// With no description, the file name is used under the
										// same rule, so "report_final.pdf" becomes "report_f...".
										if(name.length()>10)
											description = name.substring(0,8)+"...";
										else
											description = name;
									}
								}else
								{
									// For other extensions the description is sent unshortened and
									// may be null, and fileInfo names the rejected extension.
									info = "Nie można wyświetlić pliku, nieakceptowane rozszerzenie "+extension+".";
								}
								oneFile.put("fileId",fileId);
								oneFile.put("encodedFileId", encodeBase64(fileId));
								oneFile.put("fileDescr", description);
								oneFile.put("fileInfo",info);
								records.add(oneFile);
							}
						}catch(Exception e){
							// Logging instead of rethrowing keeps one bad id from failing the
							// whole request.
							log.error(e.getMessage(), e);
						}
					}
				}
				bSuccess=true;
				answerMessage="Zweryfikowano dokumnety.";
			}catch(Exception e){
				bSuccess=false;
				answerMessage="Błąd podczas weryfikacji dokumentów.";
				log.error(e.getMessage(), e);
			}finally{
				try {
				// wyslanie informacji o powodzeniu:
				store = new JsonStore();
				store.setSuccess(bSuccess);
				store.setMessage(answerMessage);
				store.setRecords(records);
				gsonCustomUtils = new GsonCustomUtils();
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
	
	private String getFileExtension(String name)
	{
		String result="";
		
		// Takes the text after the last dot, so "scan.final.PDF" gives "PDF". A name without a dot
		// gives an empty string, which no check below accepts.
		int lastDotPos=name.lastIndexOf(".");
		if(lastDotPos!=-1)
			result = name.substring(lastDotPos+1, name.length());
		
		return result;
	}
	
	private boolean isAcceptedExtension(String extension)
	{
		boolean result = false;
		// The comparison ignores case, so "PDF" and "Jpg" pass.
		if(extension.equalsIgnoreCase("pdf")||
		   extension.equalsIgnoreCase("jpg")||
		   extension.equalsIgnoreCase("jpeg")||
		   extension.equalsIgnoreCase("png")||
		   extension.equalsIgnoreCase("gif")||
		   extension.equalsIgnoreCase("xml")||
		   extension.equalsIgnoreCase("htm")||
		   extension.equalsIgnoreCase("html")||
		   extension.equalsIgnoreCase("txt"))
		{
			result=true;
		}
		return result;
	}
	private String encodeBase64(String fileId)
	{
		String retString = "";
		try
		{
			// Encodes the UTF-8 bytes of the id, so "12" becomes "MTI=".
			byte[] fileIdBytes = fileId.getBytes("UTF8");
			fileIdBytes = new Base64().encode(fileIdBytes);
			retString = new String(fileIdBytes,"UTF8");
		}
		catch(UnsupportedEncodingException e)
		{
			// On this path the empty string from above is returned.
			log.error(e.getMessage(),e);
		}
		return retString;
	}
}
