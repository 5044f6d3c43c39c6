package com.valdador.pwfl.archive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the workflow platform's document finder: the documents of a process, from the archive file.
 */
public class FileFinder {

	public List<WfFile> getDocumentsFromProcess(String processId) throws IOException {
		List<WfFile> files = new ArrayList<WfFile>();
		for(WfFile file : WfFile.readArchive())
			if(file.getProcessId().equals(processId))
				files.add(file);
		return files;
	}
}
