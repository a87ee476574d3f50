/*
 * Stand-in for the hidden Android API com.android.internal.http.multipart.FilePart: a file part
 * (application/octet-stream, with its file name), handed on to httpmime's FileBody.
 */
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.entity.mime.content.FileBody;

public class FilePart extends Part {

	public FilePart(String name, File file) throws FileNotFoundException {
		super(name, new FileBody(check(file)));
	}

	private static File check(File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}
}
