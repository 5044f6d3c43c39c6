package com.valdador.pwfl.archive;

import java.io.IOException;

/**
 * Stand-in for the workflow platform's file service: a document of the archive file by id, null where unknown.
 */
public class FileService {

	public WfFile getFile(Long id) throws IOException {
		for(WfFile file : WfFile.readArchive())
			if(file.getId().equals(id))
				return file;
		return null;
	}
}
