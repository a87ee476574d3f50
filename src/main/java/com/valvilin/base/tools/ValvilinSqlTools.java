/*
 * Looks up a ValvilinFieldType by its type name through ValvilinFieldType.getFieldType.
 */
package com.valvilin.base.tools;

import com.valvilin.base.sql.data.ValvilinFieldType;

public class ValvilinSqlTools {

	public static ValvilinFieldType getFieldType(String typeName) {
		return ValvilinFieldType.getFieldType(typeName);
	}
}
