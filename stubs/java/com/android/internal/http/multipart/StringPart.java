/*
 * Stand-in for the hidden Android API com.android.internal.http.multipart.StringPart: a text part
 * (US-ASCII, as the platform class sends it), handed on to httpmime's StringBody.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class StringPart extends Part {

	public StringPart(String name, String value) {
		super(name, new StringBody(value, ContentType.create("text/plain", "US-ASCII")));
	}
}
