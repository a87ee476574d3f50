/*
 * Closes a stream quietly, passing null through, by way of SteelFileTools.
 */
package com.valvilin.base.tools;

import java.io.Closeable;

import com.steel.tools.file.SteelFileTools;

public class ValvilinFileTools {

	public static void closeStream(Closeable stream) {
		SteelFileTools.closeStream(stream);
	}
}
