package com.wellaren.mobile.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class FileCopier {
	private FileCopier() {
	}

	// adds to found every file under dir (searched recursively) whose name is the last part of name
	public static void findFiles(File dir, String name, List<File> found) {
		// Only the last path part is compared: "a/b/c.txt" matches files named "c.txt".
		String fileName = new File(name).getName();
		File[] files = dir.listFiles();
		// listFiles gives null for a non-directory or an I/O error; that counts as nothing found.
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				findFiles(file, name, found);
			else if (file.getName().equals(fileName))
				found.add(file);
		}
	}

	// reads the whole stream as text in the given charset
	public static StringBuilder readStream(InputStream stream, String charset) throws IOException {
		// The stream is left open; the caller closes it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int count;
		while ((count = reader.read(buffer)) > 0)
			builder.append(buffer, 0, count);
		return builder;
	}
}
