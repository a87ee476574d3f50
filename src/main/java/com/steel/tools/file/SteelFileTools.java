package com.steel.tools.file;

import java.io.Closeable;

public class SteelFileTools {

	/**
	 * Closes the stream if there is one, quietly.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				// Close failures are dropped, so a finally block that calls this never throws from
				// here.
				stream.close();
			} catch (Exception e) {
			}
		}
	}
}
