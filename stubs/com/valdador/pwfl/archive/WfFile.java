package com.valdador.pwfl.archive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the workflow platform's archive document, which the host supplies and is not rebuilt here.
 * Documents are read from stubs/archive.csv (or the file named by the system property pwfl.archive),
 * one a line: id;processId;fileName;description
 */
public class WfFile {

	private final Long id;
	private final String processId;
	private final String fileName;
	private final String description;

	WfFile(String[] fields) {
		id = Long.valueOf(fields[0]);
		processId = fields[1];
		fileName = fields[2];
		description = fields[3];
	}

	static List<WfFile> readArchive() throws IOException {
		List<WfFile> files = new ArrayList<WfFile>();
		for(String line : Files.readAllLines(Paths.get(System.getProperty("pwfl.archive", "stubs/archive.csv")), StandardCharsets.UTF_8))
			if(!line.isBlank())
				files.add(new WfFile(line.split(";", -1)));
		return files;
	}

	String getProcessId() {
		return processId;
	}

	public Long getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDescription() {
		return description;
	}
}
