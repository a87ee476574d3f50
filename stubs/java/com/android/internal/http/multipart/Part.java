/*
 * Stand-in for the hidden Android API com.android.internal.http.multipart.Part (not in the SDK):
 * one named part of a multipart/form-data body, handed on to httpmime.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;

public abstract class Part {

	final String name;
	final ContentBody body;

	Part(String name, ContentBody body) {
		this.name = name;
		this.body = body;
	}
}
